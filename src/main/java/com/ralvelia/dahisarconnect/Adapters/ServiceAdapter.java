/*
 * Shows a list of ServiceModel entries as rows with a caption and a remote image, each row a
 * quarter of the display tall. The constructor measures the display once and stores that row
 * height. getView then inflates or recycles a row, fills it from the entry at that position and
 * loads the image with Picasso. It also applies the fixed size and padding, then the regular fonts
 * through Fonts. The list is held by reference, so later changes by the caller appear the next
 * time a row is bound.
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
import com.ralvelia.dahisarconnect.Model.ServiceModel;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ServiceModel> serviceList;

    /**
     * Row height in pixels, fixed at construction; for example, a display reporting a height of
     * 1920 gives 480.
     */
    int itemHeight;

    public ServiceAdapter(Context c, ArrayList<ServiceModel> serviceList) {
        this.mContext = c;
        this.serviceList = serviceList;

        // getSize reports the display's usable size in pixels, which can leave out system
        // decorations, so the quarter is taken of that size and not of the whole panel.
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int height = size.y;
        // each row takes a quarter of the screen height
        itemHeight = height / 4;

    }

    @Override
    public int getCount() {
        return serviceList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ServiceHolder holder;
        // A row is inflated only when no recycled view is offered. The holder stored as the view's
        // tag keeps the findViewById lookups from running again for reused rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_subcat_businessdirectory, null);
            holder = new ServiceHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceHolder) convertView.getTag();
        }

        holder.businessCategoriesTV.setText(serviceList.get(position).getName());
        String imgURL = serviceList.get(position).getUrl();
        // Picasso can throw for some inputs, such as an empty path, instead of reporting through
        // error(), so the catch shows the same default image the error drawable would.
        try {
            Picasso.with(mContext)
                    .load(imgURL)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.businessCategoriesIV);
        } catch (Exception e) {
            holder.businessCategoriesIV.setImageResource(R.drawable.default_image);
        }
        // Layout params are set on every bind because the row was inflated with a null parent and
        // so has no list layout params of its own. The padding is 20 pixels on each side and is
        // not scaled for density.
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        convertView.setPadding(20, 20, 20, 20);
        setFonts(holder);
        return convertView;
    }

    private void setFonts(ServiceHolder holder) {
        Fonts f = new Fonts();
        f.setRegularFonts(mContext, holder.businessCategoriesTV, holder.businessCategoriesIV);
    }

    class ServiceHolder {
        ImageView businessCategoriesIV;
        TextView businessCategoriesTV;

        public ServiceHolder(View itemView) {
            businessCategoriesIV = (ImageView) itemView.findViewById(R.id.bd_grid_iv);
            businessCategoriesTV = (TextView) itemView.findViewById(R.id.bd_grid_tv);

        }
    }

}
