/*
 * Supplies business subcategory cells from a list of BusinessDirectorySubModel entries given by
 * the caller, each cell showing a category name and a picture loaded from a URL. getView inflates
 * a cell once and keeps its two child views in a holder stored as the view's tag. It then rebinds
 * the text, image and font for the requested position on every call.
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
import com.ralvelia.dahisarconnect.Model.BusinessDirectorySubModel;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BusinessDirectorySubAdapter extends BaseAdapter {

    List<BusinessDirectorySubModel> directoryList;
    private Context mContext;
    int itemHeight;

    /**
     * Holds the text and image views found at inflation so that recycled cells skip findViewById;
     * one holder is created per inflated view and travels with it through setTag.
     */
    class SubcategoryHolder {
        TextView businessCategoriesTV;
        ImageView businessCategoriesIV;

        public SubcategoryHolder(View view) {
            businessCategoriesTV = (TextView) view.findViewById(R.id.bd_grid_tv);
            businessCategoriesIV = (ImageView) view.findViewById(R.id.bd_grid_iv);
        }
    }

    public BusinessDirectorySubAdapter(Context mContext, List<BusinessDirectorySubModel> bdList) {
        this.mContext = mContext;
        directoryList = bdList;
    }

    @Override
    public int getCount() {
        return directoryList.size();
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
        SubcategoryHolder holder;
        // A null view means there is no recycled cell to reuse, so a new one is inflated and
        // tagged with its holder; otherwise the holder stored at inflation time is taken back from
        // the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.layout_inner_businessdirectory, null);
            holder = new SubcategoryHolder(view);
            view.setTag(holder);
        } else {
            holder = (SubcategoryHolder) view.getTag();
        }
        holder.businessCategoriesTV.setText(directoryList.get(position).getCategoryName());
        // Picasso shows default_image while loading and again if the load fails; the catch covers
        // exceptions thrown by the call chain itself and sets the same default image directly.
        try {
            Picasso.with(mContext).load(directoryList.get(position).getImageUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image).into(holder.businessCategoriesIV);
        } catch (Exception e) {
            holder.businessCategoriesIV.setImageResource(R.drawable.default_image);
        }

        // Padding is applied on every bind, ten pixels on each side, whether the cell is new or
        // recycled.
        view.setPadding(10, 10, 10, 10);
        setFonts(holder);
        return view;
    }

    private void setFonts(SubcategoryHolder holder) {
        Fonts mFont = new Fonts();
        mFont.setRegularFonts(mContext, holder.businessCategoriesTV);
    }

}
