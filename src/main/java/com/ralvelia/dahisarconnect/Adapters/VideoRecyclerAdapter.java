/*
 * Binds VideoModel entries into RecyclerView rows that reuse the news item layout, showing a title
 * and a thumbnail with the share icon hidden. The fragment given to the constructor supplies the
 * activity for inflating rows and loading images. It also supplies the context for starting
 * YoutubeActivity, so it must be attached whenever rows are created, bound or tapped. A tap passes
 * the text after the last "=" of the video URL as the "url" extra.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.Fragment.VideoFragment;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.VideoModel;
import com.ralvelia.dahisarconnect.R;
import com.ralvelia.dahisarconnect.YoutubeActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ItemViewHolder> {
    ArrayList<VideoModel> videoList;
    VideoFragment fragment;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mediaIV,shareIV;
        TextView titleTV;
        View parentView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.news_title_tv);
            mediaIV = (ImageView) itemView.findViewById(R.id.news_media_iv);
            shareIV=(ImageView) itemView.findViewById(R.id.share_iv);
            parentView=itemView;
        }
    }

    public VideoRecyclerAdapter(VideoFragment fragment, ArrayList<VideoModel> videoList) {
        this.fragment = fragment;
        this.videoList = videoList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row takes the RecyclerView's default layout params
        // rather than those on the layout's root.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_adapter_news, null, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final VideoModel itemModel = videoList.get(position);

        holder.titleTV.setText(itemModel.getTitle());
        // The shared news layout includes a share icon, and video rows hide it on every bind.
        holder.shareIV.setVisibility(View.GONE);
        // An empty image string shows the default drawable without a network load; a null string
        // would throw here.
        if (itemModel.getImage().length() > 0) {
            Picasso.with(fragment.getActivity())
                    .load(itemModel.getImage())
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.mediaIV);
        } else {
            holder.mediaIV.setImageResource(R.drawable.default_image);
        }
        // Rebound for each position, so a recycled row opens its current item's video. A URL
        // ending in "v=xyz" passes "xyz", and a URL with no "=" is passed whole.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = itemModel.getVideoURL();
                    Intent intent = new Intent(fragment.getContext(), YoutubeActivity.class);
                    intent.putExtra("url", url.substring(url.lastIndexOf("=")+1,url.length()));
                    fragment.getContext().startActivity(intent);
            }
        });
    }

    private void setFonts(ItemViewHolder holder) {
        Fonts f=new Fonts();
        f.setRegularFonts(fragment.getActivity(),holder.titleTV);
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
