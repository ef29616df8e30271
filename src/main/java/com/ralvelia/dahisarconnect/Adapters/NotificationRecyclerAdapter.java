/*
 * Binds notifications into RecyclerView rows, each showing the message, a reformatted timestamp
 * and a thumbnail. The notification type picks the thumbnail. "Video" rows fetch video details
 * through requestVideos, and "news" and "tips" rows fetch the news item inline. Any other type
 * gets a fixed person icon. Both fetches go through Volley's app-wide queue and load the first
 * parsed item's image with Picasso, but only while the row's ImageView is still tagged with the
 * same notification. Tapping a row opens the news detail screen for "news" or the YouTube player
 * for "video"; other types do nothing on tap.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.ApplicationInfinite;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.NewsModel;
import com.ralvelia.dahisarconnect.Model.NotificationModel;
import com.ralvelia.dahisarconnect.Model.VideoModel;
import com.ralvelia.dahisarconnect.NewsDetailActivity;
import com.ralvelia.dahisarconnect.Parsers.NewsParser;
import com.ralvelia.dahisarconnect.Parsers.VideoParser;
import com.ralvelia.dahisarconnect.R;
import com.ralvelia.dahisarconnect.YoutubeActivity;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.ItemViewHolder> {

    Context mContext;
    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read the caller's list
     * directly, so the caller must notify the adapter after changing it.
     */
    ArrayList<NotificationModel> notificationList;
    /**
     * Overwritten by every video response, so it holds only the list parsed most recently for
     * whichever row answered last; it is read only inside that response's callback.
     */
    ArrayList<VideoModel> videoList;
    /**
     * Shared in the same way as videoList, for news and tips responses.
     */
    ArrayList<NewsModel> newsList;
    int itemHeight;
    /**
     * Caches the row's views, found once when the row is inflated, so binding does no lookups;
     * parentView is the whole row and takes the click listener.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView messageTV, timeTV;
        ImageView mediaIV;
        View parentView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            messageTV = (TextView) itemView.findViewById(R.id.message_tv);
            timeTV = (TextView) itemView.findViewById(R.id.time_tv);
            mediaIV = (ImageView) itemView.findViewById(R.id.media_iv);


            parentView = itemView;
        }

    }

    public NotificationRecyclerAdapter(Context mContext, ArrayList<NotificationModel> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the XML root's layout attributes are not applied; the
        // parameters set below take their place.
        View view = mInflater
                .inflate(R.layout.adapter_notification, null, false);

        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is given in pixels, so its size on screen depends on screen density.
        view.setPadding(10, 10, 10, 10);

        ItemViewHolder viewHolder = new ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        final NotificationModel model = notificationList.get(position);

        holder.messageTV.setText(model.getMessage());

        TimeZone tz = TimeZone.getTimeZone("etc/UTC");
        // "HH" is the 24-hour field the stored time uses, so "2020-01-05 12:30:00" reads as noon.
        DateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sourceFormat.setTimeZone(tz);

        // Both formats use the same zone, so only the layout changes: "2020-01-05 18:05:00"
        // becomes "05 Jan 2020 06:05 PM"; Locale.US keeps month names and AM/PM in English.
        DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.US);
        targetFormat.setTimeZone(tz);

        Date convertedDate = null;
        try {
            // On a parse failure convertedDate stays null and the stored value is shown as it is.
            convertedDate = sourceFormat.parse(model.getTimeStamp());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String formattedTime = convertedDate != null ? targetFormat.format(convertedDate) : model.getTimeStamp();
        Log.e("time stamp",formattedTime);

        holder.timeTV.setText(formattedTime);

        // A recycled holder drops the thumbnail it showed, and any still on its way, before it is
        // tagged with the notification it now shows; answers for an earlier one are dropped.
        Picasso.with(mContext).cancelRequest(holder.mediaIV);
        holder.mediaIV.setImageDrawable(null);
        holder.mediaIV.setTag(model);

        // Type matching ignores case, so "video" and "VIDEO" both take this branch.
        if (model.getType().equalsIgnoreCase("Video")) {

            // An empty video id skips the request, leaving the row without an image.
            if(!model.getVideoId().equalsIgnoreCase("")){

                requestVideos(model.getVideoId(),holder.mediaIV);

            }

        } else if (model.getType().equalsIgnoreCase("news") || model.getType().equalsIgnoreCase("tips")) {

            // Unlike requestVideos, no "?" is added here, so news_id is appended straight after
            // whatever the news address ends with.
            String URL = new API(mContext).getAPI_GET_NEWS() +"news_id="+model.getDataId();

            // The listener keeps the holder, so if the row is recycled before the response arrives
            // the image is loaded only while the holder still shows this notification.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Response", response.toString());
                            NewsParser parser = new NewsParser(mContext, response.toString());
                            newsList = parser.parse();

                            // == compares identity with the model tagged during this bind, so an
                            // equal but different model object on the recycled row does not match.
                            if (newsList.size() > 0 && holder.mediaIV.getTag() == model) {

                                // Any exception thrown while starting the load is printed and
                                // swallowed, leaving the row without an image.
                                try {

                                    Picasso.with(mContext).load(newsList.get(0).getMedia()).into(holder.mediaIV);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            // Every failing row shows its own toast, so a failed connection with
                            // several news rows on screen shows several toasts.
                            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    });

            ApplicationInfinite.getInstance().addToRequestQueue(jsObjRequest, URL);

        } else {
            // Rows of any other type get a fixed icon at once, with no request.
            holder.mediaIV.setImageResource(R.drawable.ic_person_black);
        }

        // The listener is set again on every bind so it captures this position's model rather than
        // the one the recycled holder showed before.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(model.getType().equalsIgnoreCase("news")){

                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("news_id", model.getDataId());

                    mContext.startActivity(intent);
                }else if(model.getType().equalsIgnoreCase("video")){


                    // The player takes the data id, not the video id used for the thumbnail, and
                    // keeps only the text after its last "=": "watch?v=abc123" gives "abc123", and
                    // an id with no "=" is kept whole since lastIndexOf returns -1.
                    String videoId=model.getDataId();
                    String vid=videoId.substring(videoId.lastIndexOf("=")+1,videoId.length());

                    Intent intent = new Intent(mContext, YoutubeActivity.class);
                    intent.putExtra("url", vid);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    private void setFonts(BusinessDirectoryAdapter.ItemViewHolder holder) {
        Fonts font = new Fonts();
        font.setRegularFonts(mContext, holder.titleTV);
    }


    @Override
    public int getItemCount() {
        return notificationList.size();
    }
    /**
     * Fetches details for one video and loads the first result's image into mediaIV. The tag read
     * on entry is the model bound just before this call, and the response loads the image only if
     * the view still carries that same object.
     */
    private void requestVideos(String videoId, final ImageView mediaIV) {
        final Object row = mediaIV.getTag();
        // video_id is sent as the first query parameter, after an added "?".
        String URL = new API(mContext).getAPI_GET_VIDEOS() + "?video_id="+videoId;
        Log.e("Check Video URL",URL);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        VideoParser parser = new VideoParser(mContext, response.toString());
                        videoList = parser.parse();
                        if (videoList.size() > 0 && mediaIV.getTag() == row) {
                            Picasso.with(mContext).load(videoList.get(0).getImage()).into(mediaIV);
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                });

        // Added straight to the shared queue, without the URL that the news request passes to
        // addToRequestQueue.
        RequestQueue queue = ApplicationInfinite.getInstance().getRequestQueue();
        queue.add(jsObjRequest);


    }

}
