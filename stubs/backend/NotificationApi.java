package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in for the app server's notifications inbox: a user's notifications and those for
 * everyone, newest first, each made from the news item, video or offer it points at (read from
 * those tables at request time, so a notification whose item is gone is left out).
 * Table: notifications (id, user_id = a user id or null for everyone, notification_type =
 * News/Tips/Video/Offer, item_id = id in news/videos/offers, created_at "yyyy-MM-dd HH:mm:ss").
 */
final class NotificationApi {
    private NotificationApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/user/notifications", req -> {
            Store s = req.store();
            String userId = req.param("user_id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : s.rows("notifications")) {
                if (row.isNull("user_id") || row.optString("user_id").equals(userId)) {
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> {
                int byTime = b.optString("created_at").compareTo(a.optString("created_at"));
                return byTime != 0 ? byTime : b.optInt("id") - a.optInt("id");
            });
            JSONArray data = new JSONArray();
            for (JSONObject row : rows) {
                String type = row.getString("notification_type");
                JSONObject payload = new JSONObject().put("notification_type", type);
                if (type.equalsIgnoreCase("News") || type.equalsIgnoreCase("Tips")) {
                    JSONObject news = s.find("news", "id", row.get("item_id"));
                    if (news == null) {
                        continue;
                    }
                    payload.put("message", news.getString("title")).put("id", String.valueOf(news.get("id")));
                } else if (type.equalsIgnoreCase("Video")) {
                    JSONObject video = s.find("videos", "id", row.get("item_id"));
                    if (video == null) {
                        continue;
                    }
                    // The app plays the YouTube id at the end of "id" and fetches the thumbnail by "video_id".
                    payload.put("message", video.getString("title")).put("id", video.getString("url"))
                            .put("video_id", String.valueOf(video.get("id")));
                } else {
                    JSONObject offer = s.find("offers", "id", row.get("item_id"));
                    if (offer == null) {
                        continue;
                    }
                    payload.put("message", offer.getString("title")).put("id", String.valueOf(offer.get("id")));
                }
                data.put(new JSONObject().put("id", row.getInt("id")).put("timestamp", row.getString("created_at"))
                        .put("notification_data", payload));
            }
            return Api.ok(data);
        });
    }
}
