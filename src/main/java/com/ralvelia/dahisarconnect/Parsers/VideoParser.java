/*
 * Parses a JSON string of videos into VideoModel items with an id, a title, a thumbnail address, a
 * video URL and a creation time, one per element of "data" when "success" is true. A false flag or
 * any JSON error returns the list built so far, and the error is only printed.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.VideoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser {
    String videoData;
    Context mContext;

    public VideoParser(Context context, String videoData) {
        this.mContext = context;
        this.videoData = videoData;
    }

    public ArrayList<VideoModel> parse() {
        ArrayList<VideoModel> data = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(videoData);
            if (response.getBoolean("success")) {
                JSONArray dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject video = dataArray.getJSONObject(i);
                    String id = video.getString("id");
                    String title = video.getString("title");
                    // The thumbnail base comes from "image_url", not from an "image_base_url" key
                    // as in the offer data. It is joined with BASE_URL and the path, so base
                    // "v/thumbs" and path "c.jpg" give BASE_URL + "v/thumbs/c.jpg".
                    String baseImageUrl = video.getString("image_url");
                    String imagePath = video.getString("image_path");
                    // The video "url" is kept as sent, with no base URL added in front.
                    String videoUrl = video.getString("url");
                    String createdAt = video.getString("created_at");
                    String imageUrl = new GlobalData(mContext).getBASE_URL() + baseImageUrl + "/" + imagePath;
                    data.add(new VideoModel(id, title, imageUrl, videoUrl, createdAt));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
