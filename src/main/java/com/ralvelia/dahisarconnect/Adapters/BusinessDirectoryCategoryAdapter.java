/*
 * Supplies a list or grid of business directory categories, each cell showing a category name and
 * an image. The constructor reads the display height once and fixes every cell at one fifth of it.
 * getView recycles cells through a CategoryHolder kept in the view's tag and reapplies that height
 * and 20 px padding on every bind.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryCategory;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BusinessDirectoryCategoryAdapter extends BaseAdapter {
    private Context mContext;
    List<BusinessDirectoryCategory> directoryList;
    int itemHeight;

    public BusinessDirectoryCategoryAdapter(Context context, List<BusinessDirectoryCategory> directoryList) {
        mContext = context;
        this.directoryList = directoryList;

        // The display size is measured once here, so a later rotation does not change the cell
        // height.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // Integer division, so a 1920 px tall display gives 384 px cells and a 1001 px display
        // gives 200.
        itemHeight = height/5;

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

    class CategoryHolder {

        TextView businessCategoriesTV;
        ImageView businessCategoriesIV;
        View parentView;
        public CategoryHolder(View itemView) {
            parentView = itemView;
            businessCategoriesTV = (TextView)itemView.findViewById(R.id.bd_grid_tv);
            businessCategoriesIV = (ImageView)itemView.findViewById(R.id.bd_grid_iv);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder businessCategoryHolder;

        if (convertView == null) {
            // Inflated with no parent, so the XML root's params are ignored; the height is set
            // explicitly below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_subcat_businessdirectory,null);
            businessCategoryHolder = new CategoryHolder(convertView);
            convertView.setTag(businessCategoryHolder);
        } else {
            businessCategoryHolder = (CategoryHolder)convertView.getTag();
        }

        businessCategoryHolder.businessCategoriesTV.setText(directoryList.get(position).getCategoryName());
        // A load call that throws leaves the default image; failures reported later fall back
        // through error().
        try {
            Picasso.with(mContext)
                    .load(directoryList.get(position).getImageUrl())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(businessCategoryHolder.businessCategoriesIV);
        } catch (Exception e) {
            businessCategoryHolder.businessCategoriesIV.setImageResource(R.drawable.default_image);
        }

        // AbsListView params are used because the cell's parent is an adapter view; setting them
        // on every bind keeps recycled cells at the same fixed height.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemHeight));
        convertView.setPadding(20,20,20,20);

        setFonts(businessCategoryHolder);

        return convertView;
    }

    /**
     * Only the category name gets the regular font.
     */
    private void setFonts(CategoryHolder holder) {
        new Fonts().setRegularFonts(mContext,holder.businessCategoriesTV);
    }
}
