/*
 * Converts a notification-list response into NotificationModel objects. Each data element gives a
 * tracking id and timestamp at top level, while the message, type, id and optional video id sit
 * inside notification_data. A false success flag gives an empty list, and a JSONException returns
 * the notifications parsed before the failing one.
 */
package com.ralvelia.dahisarconnect.Parsers;

import com.ralvelia.dahisarconnect.Model.NotificationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {

    String notificationData;

    public NotificationParser(String notificationData) {
        this.notificationData = notificationData;
    }

    public ArrayList<NotificationModel> parse() {
        ArrayList<NotificationModel> notificationModels = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(notificationData);

            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // Two ids are kept: the outer element's id becomes track_id, and the id inside
                    // notification_data is passed to the model separately.
                    String track_id = object.getString("id");
                    String timestamp = object.getString("timestamp");

                    JSONObject notification_data = object.getJSONObject("notification_data");

                    String message = notification_data.getString("message");
                    String type = notification_data.getString("notification_type");
                    String id = notification_data.getString("id");


                    String videoId = "";
                    // Only Video notifications carry a videoId, taken from video_id when present;
                    // every other type gets "".
                    if (type.equalsIgnoreCase("Video") && notification_data.has("video_id")) {
                        videoId = notification_data.getString("video_id");
                    }

                    // The arguments go in the order track_id, type, id, message, timestamp,
                    // videoId, which is not the order the fields were read.
                    notificationModels.add(new NotificationModel(track_id, type, id, message, timestamp,videoId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return notificationModels;

    }
}
