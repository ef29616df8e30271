package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Backend stand-in for the app server's videos endpoints: the video categories and the videos of a
 * category, newest first, a page at a time (or one video by id).
 * Tables: video_categories (id, name), videos (id, category_id, title, image_url = base path,
 * image_path, url = YouTube watch URL, created_at).
 */
final class VideoApi {
    private VideoApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/videos/videocategories", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : req.store().rows("video_categories")) {
                data.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name")));
            }
            return Api.ok(data);
        });
        server.route("/index.php/api/videos/videos", req -> {
            Store s = req.store();
            List<JSONObject> rows = req.param("video_id") != null ? s.where("videos", "id", req.param("video_id"))
                    : req.param("category_id") != null ? s.where("videos", "category_id", req.param("category_id"))
                    : s.rows("videos");
            rows.sort((a, b) -> b.optString("created_at").compareTo(a.optString("created_at")));
            JSONArray data = new JSONArray();
            for (JSONObject row : NewsApi.page(rows, req.param("page_number"))) {
                data.put(item(row));
            }
            return Api.ok(data);
        });
    }

    /** A video in the shape VideoParser reads. */
    static JSONObject item(JSONObject row) throws Exception {
        return new JSONObject().put("id", row.getInt("id")).put("title", row.getString("title"))
                .put("image_url", row.getString("image_url")).put("image_path", row.getString("image_path"))
                .put("url", row.getString("url")).put("created_at", row.getString("created_at"));
    }
}
