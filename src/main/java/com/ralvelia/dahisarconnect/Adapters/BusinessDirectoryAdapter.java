/*
 * Feeds a RecyclerView with business directory entries, each row showing a name, an HTML
 * description and a logo. onCreateViewHolder inflates a row and gives it full-width, wrap-height
 * params with 10 px padding; onBindViewHolder fills in the text and image and makes the whole row
 * open DirectoryDetailsActivity with the entry as its "business" extra.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.DirectoryDetailsActivity;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryModel;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BusinessDirectoryAdapter extends RecyclerView.Adapter<BusinessDirectoryAdapter.ItemViewHolder> {
    Context context;
    List<BusinessDirectoryModel> directoryList;
    int itemHeight;

    public BusinessDirectoryAdapter(Context context, List<BusinessDirectoryModel> directoryList) {
        this.context = context;
        this.directoryList = directoryList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with no parent, so the XML root's layout params are dropped; the explicit
        // LinearLayout params on the next line replace them.
        View view =  LayoutInflater.from(context).inflate(R.layout.layout_inner_business, null,false);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setPadding(10,10,10,10);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {


        // Final so the click listener opens the entry bound at this position, even after the
        // holder is recycled.
        final BusinessDirectoryModel itemModel = directoryList.get(position);

        holder.titleTV.setText(itemModel.getName());

        // The server can send the literal text "null". In that case the description is cleared,
        // so a recycled holder does not keep the previous row's text.
        if(!itemModel.getDescription().equalsIgnoreCase("null")) {



            // Html.fromHtml turns markup in the description into styled text rather than showing
            // raw tags.
            holder.descTV.setText(Html.fromHtml(itemModel.getDescription()));


        } else {
            holder.descTV.setText("");
        }
        // If the load call itself throws, the catch puts in the default image; later load failures
        // fall back through error().
        try {
            Picasso.with(context)
                    .load(itemModel.getLogo_path())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.mediaIV);
        } catch (Exception e) {
            holder.mediaIV.setImageResource(R.drawable.default_image);
        }

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailsIntent = new Intent(context, DirectoryDetailsActivity.class);
                // Passing the model as an extra means its type must be Parcelable or Serializable;
                // the detail screen reads it back under the "business" key.
                detailsIntent.putExtra("business", itemModel);
                context.startActivity(detailsIntent);
            }
        });

        // Only the title gets the regular font; the description keeps its layout style.
        setFonts(holder);
    }

    private void setFonts(ItemViewHolder holder) {
        new Fonts().setRegularFonts(context, holder.titleTV);
    }

    @Override
    public int getItemCount() {
        return directoryList.size();
    }

    /**
     * Static so holders don't keep a reference to the adapter; parentView is the whole row and is
     * the click target.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView titleTV, locTV,descTV;
        ImageView mediaIV;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleTV = (TextView)itemView.findViewById(R.id.bd_grid_tv);
            mediaIV = (ImageView)itemView.findViewById(R.id.bd_grid_iv);
            locTV = itemView.findViewById(R.id.loc_tv);
            descTV = itemView.findViewById(R.id.desc_tv);


            parentView = itemView;
        }
    }

}
