/*
 * Fills a grid of offer categories, each cell showing the category name and an image loaded by
 * Picasso from the category's URL. A cell view is reused when the grid hands one back, but its
 * title and image views are looked up again on every call rather than cached.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferCatAdapter extends BaseAdapter {
    private Context mContext;
    Dialog dialog;
    GridView CategoryGV;
    List<OfferCategoryModel> categoryList;
    int pageId = 1;
    int selectedPos;
    boolean subCatExists;

    public OfferCatAdapter(Context c, List<OfferCategoryModel> categoryList, GridView CategoryGV) {
        mContext = c;
        this.categoryList = categoryList;
        this.CategoryGV = CategoryGV;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            // Inflated without a parent, so the XML root's layout attributes are not applied and
            // the grid's default parameters are used.
            convertView = mInflater.inflate(R.layout.adapter_offer_cat, null);

        }

        TextView titleTV = (TextView) convertView.findViewById(R.id.category_title_tv);
        ImageView imageIV = (ImageView) convertView.findViewById(R.id.category_iv);
        // The image is requested on each bind, and Picasso replaces any earlier request for the
        // same reused ImageView.
        Picasso.with(mContext).load(categoryList.get(position).getUrl()).into(imageIV);
        System.out.println("Image Path" + categoryList.get(position).getUrl());
        titleTV.setText(categoryList.get(position).getName());

        return convertView;
    }
}
