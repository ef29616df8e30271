/*
 * Lists VideoModel entries as rows showing a title, a date and a thumbnail, and opens
 * YoutubeActivity when a row is tapped. getView inflates or reuses a row through VideoHolder,
 * fills it from the model at that position and sets a click listener. That listener passes the
 * text after the URL's last "=" as the "url" extra.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.VideoModel;
import com.ralvelia.dahisarconnect.R;
import com.ralvelia.dahisarconnect.YoutubeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {
    ArrayList<VideoModel> videoList;
    Context mContext;

    public VideoAdapter(Context context, ArrayList<VideoModel> videoList) {
        this.mContext = context;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final VideoHolder holder;
        if (convertView == null) {
            holder = new VideoHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflating with the parent and attachToRoot set to false gives the row the list's
            // layout params without adding it to the list.
            convertView = inflater.inflate(R.layout.adapter_videos, parent, false);
            holder.titleTV = (TextView) convertView.findViewById(R.id.video_title_tv);
            holder.dateTV = (TextView) convertView.findViewById(R.id.video_date_tv);
            holder.mediaIV = (ImageView) convertView.findViewById(R.id.video_media_iv);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        final VideoModel model = videoList.get(position);

        holder.titleTV.setText(model.getTitle());
        holder.dateTV.setText(model.getDate());
        // Unlike the other adapters here, no placeholder or error drawable is given for the
        // thumbnail.
        Picasso.with(mContext)
                .load(model.getImage())
                .into(holder.mediaIV);
        // The listener is replaced on each bind and captures this position's model, so a recycled
        // row opens its current video.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = model.getVideoURL();
                // The substring keeps what follows the last "=", so "watch?v=abc123" yields
                // "abc123". With no "=", lastIndexOf gives -1 and the whole URL is passed. A null
                // URL would throw here.
                Log.e("Check path", url.substring(url.lastIndexOf("=")+1,url.length()));
                Intent intent = new Intent(mContext, YoutubeActivity.class);
                intent.putExtra("url", url.substring(url.lastIndexOf("=")+1,url.length()));
                mContext.startActivity(intent);
            }
        });
        setFonts(holder);
        return convertView;
    }

    /**
     * Holds the three row views, looked up once for each inflated row.
     */
    class VideoHolder {
        TextView titleTV, dateTV;
        ImageView mediaIV;
    }

    private void setFonts(VideoHolder holder) {
        Fonts f = new Fonts();
        f.setRegularFonts(mContext, holder.titleTV, holder.dateTV);
    }
}
