/*
 * Fills a grid of offer categories from OfferCategoryModel entries, each cell showing a category
 * name and an image loaded by Picasso. Cells are recycled, but the child views are looked up with
 * findViewById on every bind instead of being kept in a holder. The constructor keeps the owning
 * MyOfferActivity and the GridView the adapter serves.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;
import com.ralvelia.dahisarconnect.MyOfferActivity;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyOfferCategoryAdapter extends BaseAdapter {

    List<OfferCategoryModel> categoryList;
    int pageId = 1, selectedPos;
    private MyOfferActivity mContext;
    GridView CategoryGV;
    Dialog dialog;
    boolean subCatExists;

    public MyOfferCategoryAdapter(MyOfferActivity mContext, List<OfferCategoryModel> list, GridView gvCategory) {
        this.mContext = mContext;
        this.categoryList = list;
        CategoryGV = gvCategory;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflation happens only when no recycled view is supplied; the two child views are found
        // again below on each call, so the cell carries no tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.adapter_offer_cat, null);
        }
        TextView titleTV = (TextView) view.findViewById(R.id.category_title_tv);
        ImageView categoryIV = (ImageView) view.findViewById(R.id.category_iv);
        // Picasso ties the request to this ImageView, so on a recycled cell the new load replaces
        // any request still pending for the previous category.
        Picasso.with(mContext).load(categoryList.get(position).getUrl()).into(categoryIV);
        System.out.println("Image Path" + categoryList.get(position).getUrl());
        // The title is rebound on every call so that a recycled cell always shows the name of the
        // category now at this position.
        titleTV.setText(categoryList.get(position).getName());
        return view;
    }
}
