/*
 * Lists offers with title, HTML description, discount, validity date and image, in one of two
 * modes chosen at construction. In normal mode a tap opens OfferDetailsActivity with the whole
 * offer list and the tapped position. In redeem mode the row also shows a count followed by
 * "People", and a tap opens MyCustomerActivity with that offer's id and title. Rows are recycled
 * through a holder in the view tag and fully rebound on each getView call.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.OfferModel;
import com.ralvelia.dahisarconnect.MyCustomerActivity;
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

public class MyOfferAdapter extends BaseAdapter {
    Context mContext;
    List<OfferModel> offerList;
    /**
     * Fixed for the adapter's lifetime; it controls both whether the count is visible and which
     * screen a tap opens.
     */
    boolean isRedeem;

    /**
     * Caches the row's views once at inflation; parentView is the row itself and serves as the
     * click target.
     */
    class OfferHolder {
        TextView messageTV, timeTV, mesageDetailsTV, countTV, wonTV;
        ImageView imageIV;

        View parentView;

        public OfferHolder(View view) {
            messageTV = (TextView) view.findViewById(R.id.message_tv);
            timeTV = (TextView) view.findViewById(R.id.time_tv);
            imageIV = (ImageView) view.findViewById(R.id.media_iv);
            mesageDetailsTV = (TextView) view.findViewById(R.id.message_details_tv);
            countTV = (TextView) view.findViewById(R.id.count_tv);
            wonTV = (TextView) view.findViewById(R.id.won_text);
            parentView = view;
        }
    }

    public MyOfferAdapter(Context mContext, List<OfferModel> list, boolean isRedeem) {
        this.mContext = mContext;
        offerList = list;
        this.isRedeem = isRedeem;
    }

    @Override
    public int getCount() {
        return offerList.size();
    }

    @Override
    public Object getItem(int position) {
        return offerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        OfferHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.adapter_offer, parent, false);
            holder = new OfferHolder(view);
            view.setTag(holder);
        } else {
            holder = (OfferHolder) view.getTag();
        }
        OfferModel model = offerList.get(position);

        // Visibility is set in both branches because a recycled row keeps whatever state its
        // previous bind left.
        if (isRedeem) {
            holder.countTV.setVisibility(View.VISIBLE);
        } else {
            holder.countTV.setVisibility(View.GONE);
        }

        holder.wonTV.setText(model.getDiscount());
        holder.messageTV.setText(model.getTitle());
        holder.mesageDetailsTV.setText(Html.fromHtml(model.getDescription()));

        // validtill is parsed as yyyy-MM-dd and rendered as dd MMM yyyy with Locale.US, so month
        // names are English on any device. Both formats share one time zone so the day does not
        // shift, and month 03 day 05 becomes "05 Mar" followed by the year.
        TimeZone utc = TimeZone.getTimeZone("etc/UTC");
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(utc);

        DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        targetFormat.setTimeZone(utc);

        Date date = null;
        // On ParseException only the stack trace is printed and date stays null.
        try {
            date = sdf.parse(model.getValidtill());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable date leaves the validity text empty
        String formattedDate = date != null ? targetFormat.format(date) : "";
        holder.timeTV.setText(Html.fromHtml("Valid till <font color='#CB212E'>" + formattedDate + "</font>"));
        // Html.fromHtml turns <br> into a line break, so a count of 12 shows as "12" above
        // "People". The discount below likewise becomes, for example, "25%" above a smaller "Off".
        holder.countTV.setText(Html.fromHtml(model.getCount() + "<br>People"));
        holder.wonTV.setText(Html.fromHtml(model.getDiscount() + "% <br><font size='2'>Off</font>"));
        Picasso.with(mContext).load(model.getImage()).into(holder.imageIV);
        // position is final and the listener is set afresh on every bind, so a tap always acts on
        // the offer this row currently shows.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRedeem) {
                    Intent intent = new Intent(mContext, OfferDetailsActivity.class);
                    intent.putExtra("position", position);
                    Bundle bundle = new Bundle();
                    // The list from the constructor is cast to Serializable for the bundle, so its
                    // concrete class must be serializable, as ArrayList is, or the cast throws on
                    // tap.
                    bundle.putSerializable("offerlist", (Serializable) offerList);
                    intent.putExtras(bundle);
                    intent.putExtra("from", "profile");
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MyCustomerActivity.class);
                    intent.putExtra("offerid", offerList.get(position).getId());
                    intent.putExtra("offername", offerList.get(position).getTitle());
                    mContext.startActivity(intent);
                }
            }
        });
        setFonts(holder);
        return view;
    }

    private void setFonts(OfferHolder holder) {
        Fonts mFont = new Fonts();
        mFont.setRegularFonts(mContext, holder.messageTV, holder.timeTV);
    }

}
