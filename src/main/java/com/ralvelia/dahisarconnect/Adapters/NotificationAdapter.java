/*
 * Backs a ListView of notifications, each row showing the message, a reformatted timestamp and a
 * thumbnail. The thumbnail depends on the notification type. Video rows fetch the video by id and
 * load its image, news and tips rows fetch the news item by id and load its media, and any other
 * type shows a person icon. Fetches run asynchronously through Volley on the application's shared
 * queue. Because of that, each row's ImageView is tagged with the model it shows, and a response
 * loads an image only if that tag is still the same object. The last parsed news and video lists
 * are kept in fields shared by all rows.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.ralvelia.dahisarconnect.Parsers.NewsParser;
import com.ralvelia.dahisarconnect.Parsers.VideoParser;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter {

    /**
     * Used for inflation, API URLs, parsers, fonts, Picasso and toasts.
     */
    Context mContext;
    ArrayList<NotificationModel> notificationList;
    /**
     * Replaced by every news response, whichever row asked, so it holds only the latest parse.
     */
    ArrayList<NewsModel> newsList;
    /**
     * Replaced by every video response in requestVideos.
     */
    ArrayList<VideoModel> videoList;

    public NotificationAdapter(Context mContext, ArrayList<NotificationModel> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NotificationHolder holder;
        // Inflates only when ListView offers no recycled row. Otherwise it reuses the holder
        // stored in the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_notification, parent, false);
            holder = new NotificationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationHolder) convertView.getTag();
        }
        NotificationModel model = notificationList.get(position);
        holder.messageTV.setText(model.getMessage());
        // The parser and the formatter share this zone, so the shown clock time is the stored one,
        // only reformatted. For example, a stored 13:05:00 prints as 01:05 PM.
        TimeZone timeZone = TimeZone.getTimeZone("etc/UTC");
        // The stored time is on a 24-hour clock, so "HH" reads "2020-01-01 12:30:00" as noon.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(timeZone);
        // hh with aa gives a 12-hour clock with an AM/PM marker. Locale.US keeps month names and
        // the marker in English.
        DateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.US);
        timeFormat.setTimeZone(timeZone);
        Date timeStamp = null;
        try {
            // Only ParseException is caught. Unparseable text leaves timeStamp null, which selects
            // the fallback below.
            timeStamp = sdf.parse(model.getTimeStamp());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Fall back to the raw value when the timestamp could not be parsed
        String time = timeStamp != null ? timeFormat.format(timeStamp) : model.getTimeStamp();
        // Logged at error level on every bind.
        Log.e("time stamp", time);
        holder.timeTV.setText(time);
        // A recycled row drops the thumbnail it showed, and any still on its way, before it is
        // tagged with the notification it now shows; answers for an earlier one are dropped.
        Picasso.with(mContext).cancelRequest(holder.mediaIV);
        holder.mediaIV.setImageDrawable(null);
        holder.mediaIV.setTag(model);
        // Types match regardless of case. An empty video id sends no request and leaves the
        // thumbnail cleared.
        if (model.getType().equalsIgnoreCase("Video")) {
            if (!model.getVideoId().equalsIgnoreCase("")) {
                requestVideos(model.getVideoId(), holder.mediaIV);
            }
        } else if (model.getType().equalsIgnoreCase("news") || model.getType().equalsIgnoreCase("tips")) {
            // news_id= is appended with no ? or & of its own, whereas requestVideos adds ? itself.
            String itemUrl = new API(mContext).getAPI_GET_NEWS();
            String postId = model.getDataId();
            itemUrl += "news_id=" + postId;
            // The response may arrive after the row has been recycled for another position, so the
            // image is loaded only while the row still shows this notification.
            JsonObjectRequest itemRequest = new JsonObjectRequest(Request.Method.GET, itemUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("Response", response.toString());
                    // Only the first parsed item's media is used, and an empty parse leaves the
                    // thumbnail blank.
                    newsList = new NewsParser(mContext, response.toString()).parse();
                    if (newsList.size() > 0 && holder.mediaIV.getTag() == model) {
                        try {
                            Picasso.with(mContext).load(newsList.get(0).getMedia()).into(holder.mediaIV);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            });
            // The URL is passed along with the request to the application's queue helper.
            ApplicationInfinite.getInstance().addToRequestQueue(itemRequest, itemUrl);
        } else {
            // Any other type gets a static icon without a network request.
            holder.mediaIV.setImageResource(R.drawable.ic_person_black);
        }
        setFonts(holder);
        return convertView;
    }

    class NotificationHolder {
        TextView messageTV, timeTV;
        ImageView mediaIV;

        public NotificationHolder(View itemView) {
            messageTV = (TextView) itemView.findViewById(R.id.message_tv);
            timeTV = (TextView) itemView.findViewById(R.id.time_tv);
            mediaIV = (ImageView) itemView.findViewById(R.id.media_iv);
        }
    }

    private void setFonts(NotificationHolder holder) {
        Fonts fonts = new Fonts();
        fonts.setRegularFonts(mContext, holder.messageTV, holder.timeTV);
    }

    /**
     * Fetches a news item by id and loads the media of the parsed item at index position into
     * imageView. position indexes the parsed response list, not this adapter, and any exception
     * from the load is caught and printed.
     */
    private void requestItems(String postId, final ImageView imageView, final int position) {
        String itemUrl = new API(mContext).getAPI_GET_NEWS();
        itemUrl += "news_id=" + postId;
        JsonObjectRequest itemRequest = new JsonObjectRequest(Request.Method.GET, itemUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                newsList = new NewsParser(mContext, response.toString()).parse();
                if (newsList.size() > 0) {
                    try {
                        Picasso.with(mContext).load(newsList.get(position).getMedia()).into(imageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = ApplicationInfinite.getInstance().getRequestQueue();
        requestQueue.add(itemRequest);
    }

    /**
     * Captures the view's tag when the request starts, so the caller must tag the view first, as
     * getView does. The response compares by identity, so a row retagged for another notification
     * in the meantime ignores the answer.
     */
    private void requestVideos(String videoId, final ImageView imageView) {
        final Object row = imageView.getTag();
        String url = new API(mContext).getAPI_GET_VIDEOS();
        // The video id goes into the query string after the base URL.
        url += "?video_id=" + videoId;
        Log.e("Check Video URL",url);
        JsonObjectRequest videoRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", response.toString());
                videoList = new VideoParser(mContext, response.toString()).parse();
                if (videoList.size() > 0 && imageView.getTag() == row) {
                    // Loads the first parsed video's image, and only while the row still shows the
                    // notification that asked.
                    Picasso.with(mContext).load(videoList.get(0).getImage()).into(imageView);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The toast appears on any failed request, even when its row has since been
                // recycled.
                Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = ApplicationInfinite.getInstance().getRequestQueue();
        requestQueue.add(videoRequest);
    }

}
