/*
 * Shows a list of customers, each row with a full name, the member id in the time slot, and a
 * remote image. It reuses the adapter_offer row layout with the details text hidden. Rows are
 * recycled through a holder kept in the view tag, and getView rebinds every field on each call.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.CustomerModel;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {
    Context mContext;
    List<CustomerModel> customerList;
    /**
     * Keeps the row's views found once at inflation; parentView is the row itself so a click
     * listener can be set on it.
     */
    class CustomerHolder {
        TextView messageTV,timeTV,messageDetailsTV;
        ImageView imageIV;
        View parentView;

        public CustomerHolder(View view) {
            messageTV = (TextView) view.findViewById(R.id.message_tv);
            timeTV = (TextView) view.findViewById(R.id.time_tv);
            imageIV = (ImageView) view.findViewById(R.id.media_iv);
            messageDetailsTV = (TextView) view.findViewById(R.id.message_details_tv);
            parentView = view;
        }
    }

    public CustomerAdapter(Context mContext, List<CustomerModel> list) {
        this.mContext = mContext;
        customerList = list;
    }

    @Override
    public int getCount() {
        return customerList.size();
    }

    @Override
    public Object getItem(int position) {
        return  customerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomerHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.adapter_offer, parent, false);
            holder = new CustomerHolder(view);
            view.setTag(holder);
        } else {
            holder = (CustomerHolder) view.getTag();
        }
        CustomerModel model = customerList.get(position);
        String lastname = model.getLastname();
        // A last name holding the literal text "null" in any letter case is shown as empty. A
        // first name A with last name "NULL" therefore displays as "A " with a trailing space.
        if(lastname.equalsIgnoreCase("null")){
            lastname = "";
        }
        holder.messageTV.setText(model.getFirstname() +" "+lastname);
        holder.timeTV.setText(model.getMemberId());
        // The shared layout has a details line that this list never fills, so it is hidden on each
        // bind, including on recycled rows.
        holder.messageDetailsTV.setVisibility(View.GONE);
        Picasso.with(mContext).load(model.getImage()).into(holder.imageIV);
        // The row's click listener has an empty body, so a tap on a row triggers no action from
        // this adapter.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setFonts(holder);
        return view;
    }

    private void setFonts(CustomerHolder holder) {
        Fonts mFont = new Fonts();
        mFont.setRegularFonts(mContext, holder.messageTV,holder.timeTV);
    }

}
