/*
 * Fills a list of offer rows using the convertView and holder pattern: title, description rendered
 * from HTML, an optional discount badge, a "Valid till" date and an image loaded with Picasso. The
 * discount string decides the badge. An empty string or "0" hides it, and a value containing "%"
 * is shown as it is. Any other value gets "%" appended, with a smaller "Off" line under it.
 * Tapping a row starts OfferDetailsActivity with the tapped position, the whole offer list as a
 * Serializable extra and a "from" marker of "offer".
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.OfferModel;
import com.ralvelia.dahisarconnect.OfferDetailsActivity;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OfferAdapter extends BaseAdapter {

    Context mContext;

    /**
     * Held by reference; this same list object is passed whole to the details screen on a tap.
     */
    List<OfferModel> offerList;

    public OfferAdapter(Context mContext, List<OfferModel> offerList) {
        this.mContext = mContext;
        this.offerList = offerList;
    }

    @Override
    public int getCount() {
        return offerList.size();
    }
    @Override
    public Object getItem(int i) {
        return offerList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        OfferHolder holder = null;
        // A holder is built once per inflated view and kept as its tag, so a recycled view reuses
        // its looked-up children.
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.adapter_offer, viewGroup, false);
            holder = new OfferHolder(view);
            view.setTag(holder);
        } else {
            holder = (OfferHolder) view.getTag();
        }

        final OfferModel model = offerList.get(position);

        holder.messageTV.setText(model.getTitle());
        holder.descTv.setText(Html.fromHtml(model.getDescription()));

        // The count view is hidden on every row.
        holder.countTV.setVisibility(View.GONE);

        Log.e("Check discount",model.getDiscount());

        // Examples: "20" shows "20% Off", "20%" shows "20% Off" without a second sign, and "" or
        // "0" hides the badge.
        if(!model.getDiscount().equals("") && !model.getDiscount().equals("0")){
            holder.wonTV.setVisibility(View.VISIBLE);

            if(model.getDiscount().contains("%")){

                holder.wonTV.setText(Html.fromHtml(model.getDiscount()+ "<br><font size='2'>Off</font>"));
            }else {
                holder.wonTV.setText(Html.fromHtml(model.getDiscount()+ "% <br><font size='2'>Off</font>"));
            }


        }else if(model.getDiscount().equals("0") || model.getDiscount().equals("")){
            holder.wonTV.setVisibility(View.GONE);
        }

        TimeZone tz = TimeZone.getTimeZone("etc/UTC");
        DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sourceFormat.setTimeZone(tz);

        // "2021-03-31" is shown as "31 Mar 2021"; both formats share one zone, so the day does not
        // shift.
        DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        targetFormat.setTimeZone(tz);

        Date convertedDate = null;
        try {
            // validtill must be "yyyy-MM-dd"; on a parse failure convertedDate stays null and the
            // validity text is left empty.
            convertedDate = sourceFormat.parse(model.getValidtill());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formattedDate = convertedDate != null ? targetFormat.format(convertedDate) : "";

        holder.timeTV.setText(Html.fromHtml("Valid till <font color='#CB212E'>"+formattedDate+"</font>"));
        Picasso.with(mContext).load(model.getImage()).into(holder.imageIV);

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(mContext, OfferDetailsActivity.class);
                // position is the one bound here; the listener is replaced on each bind, so it
                // always matches the current row.
                intent.putExtra("position",position);
                Bundle args = new Bundle();
                // The cast holds only when the list object is Serializable, as ArrayList is.
                args.putSerializable("offerlist",(Serializable)offerList);
                intent.putExtras(args);
                intent.putExtra("from","offer");
                mContext.startActivity(intent);

            }
        });

        setFonts(holder);

        return view;
    }

    class OfferHolder {
        TextView messageTV, timeTV, countTV, wonTV,descTv;
        ImageView imageIV;
        View parentView;

        public OfferHolder(View convertView) {

            messageTV = (TextView) convertView.findViewById(R.id.message_tv);
            timeTV = (TextView) convertView.findViewById(R.id.time_tv);
            imageIV = (ImageView) convertView.findViewById(R.id.media_iv);

            descTv = (TextView) convertView.findViewById(R.id.message_details_tv);
            countTV = (TextView) convertView.findViewById(R.id.count_tv);
            wonTV = (TextView) convertView.findViewById(R.id.won_text);

            parentView = convertView;
        }


    }

    /**
     * Only the title and validity text get the regular font; the description and badge keep the
     * layout's font.
     */
    private void setFonts(OfferHolder holder) {
        Fonts font = new Fonts();
        font.setRegularFonts(mContext, holder.messageTV, holder.timeTV);
    }

}
