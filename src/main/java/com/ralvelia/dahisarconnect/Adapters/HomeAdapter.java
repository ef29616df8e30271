package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.R;

/**
 * The home grid's tiles. The order must match the position switch in HomeActivity.
 */
public class HomeAdapter extends BaseAdapter {
    private Context mContext;
    private String[] titles = {"Local Directories", "News & Updates", "Complaints", "Services", "Videos", "Jobs",
            "Community Member Card", "Vaidyakiya Seva"};
    private int[] icons = {R.drawable.home_tile_directory, R.drawable.home_tile_news, R.drawable.home_tile_complaints,
            R.drawable.home_tile_services, R.drawable.home_tile_videos, R.drawable.home_tile_jobs,
            R.drawable.home_tile_card, R.drawable.home_tile_seva};

    public HomeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_home, parent, false);
        }
        TextView titleTV = (TextView) convertView.findViewById(R.id.home_tile_tv);
        ImageView iconIV = (ImageView) convertView.findViewById(R.id.home_tile_iv);
        titleTV.setText(titles[position]);
        iconIV.setImageResource(icons[position]);
        return convertView;
    }
}
