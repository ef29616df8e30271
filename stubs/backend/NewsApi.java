package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in for the app server's news, jobs, likes and bookmarks endpoints.
 * Tables: news_categories, job_categories (id, name, image_base_url, image_path, sort_order);
 * news (id, section "news" or "job", category_id, type "1" news / "2" tips, title, content, author,
 * user_id, logo_base_url, logo_path): news and jobs share one id space, because the detail screen
 * posts job ids to the news like and bookmark endpoints; news_likes (user_id, news_id);
 * bookmarks (id, user_id, news_id, created_at, updated_at).
 */
final class NewsApi {
    /** Items per page of a category's news, jobs or videos; the app offers load-more after a full one. */
    static final int PAGE_SIZE = 50;

    private NewsApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/news/newscategories", req -> Api.ok(categories(req.store(), "news_categories")));
        server.route("/index.php/api/job/job-categories", req -> Api.ok(categories(req.store(), "job_categories")));
        server.route("/index.php/api/news/news", req -> items(req, "news"));
        server.route("/index.php/api/job/job", req -> items(req, "job"));
        server.route("/index.php/api/news/like", req -> like(req, true));
        server.route("/index.php/api/news/unlike", req -> like(req, false));
        server.route("/index.php/api/bookmark/save", req -> bookmark(req, true));
        server.route("/index.php/api/bookmark/remove", req -> bookmark(req, false));
        server.route("/index.php/api/bookmark/bookmarks", NewsApi::bookmarks);
    }

    /** The categories by their stored order, numbered 1..N in answer order. */
    private static JSONArray categories(Store s, String table) throws Exception {
        List<JSONObject> rows = s.rows(table);
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.optInt("sort_order"), b.optInt("sort_order"));
            }
        });
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            data.put(new JSONObject().put("id", row.getInt("id")).put("name", row.getString("name"))
                    .put("image_base_url", row.optString("image_base_url")).put("image_path", row.optString("image_path"))
                    .put("sort_order", String.valueOf(i + 1)));
        }
        return data;
    }

    /** One item by news_id (from either section), or page page_number of one category of the section. */
    private static JSONObject items(Req req, String section) throws Exception {
        Store s = req.store();
        String userId = req.param("user_id");
        JSONArray data = new JSONArray();
        if (req.param("news_id") != null) {
            JSONObject row = s.find("news", "id", req.param("news_id"));
            if (row == null) {
                return Api.fail("News not found");
            }
            data.put(item(req, row, userId));
            return Api.ok(data);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : s.where("news", "category_id", String.valueOf(req.param("category_id")))) {
            if (section.equals(row.getString("section"))) {
                rows.add(row);
            }
        }
        for (JSONObject row : page(rows, req.param("page_number"))) {
            data.put(item(req, row, userId));
        }
        return Api.ok(data);
    }

    /** Page N (from 1; page 1 when none is asked for) of the rows; past the end nothing. */
    static List<JSONObject> page(List<JSONObject> rows, String pageNumber) {
        int from = pageNumber == null ? 0 : Math.max(0, (Integer.parseInt(pageNumber) - 1) * PAGE_SIZE);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
    }

    private static JSONObject item(Req req, JSONObject row, String userId) throws Exception {
        Store s = req.store();
        String id = row.getString("id");
        return new JSONObject().put("id", row.getInt("id")).put("type", row.getString("type"))
                .put("title", row.getString("title")).put("content", row.getString("content"))
                .put("likes", s.where("news_likes", "news_id", id).size())
                .put("is_liked", userId != null && findPair(s, "news_likes", userId, id) != null)
                .put("share_link", req.baseUrl() + "/news/view?id=" + id)
                .put("author", row.getString("author")).put("user_id", row.get("user_id"))
                .put("logo_base_url", row.opt("logo_base_url")).put("logo_path", row.opt("logo_path"));
    }

    /** Records or removes the user's like; repeating either is harmless. Answers the new count. */
    private static JSONObject like(Req req, boolean like) throws Exception {
        Store s = req.store();
        String userId = req.param("NewsLikes[user_id]");
        String newsId = req.param("NewsLikes[news_id]");
        if (!"POST".equals(req.method()) || s.find("users", "id", String.valueOf(userId)) == null) {
            return Api.fail("Please log in to like news");
        }
        if (s.find("news", "id", String.valueOf(newsId)) == null) {
            return Api.fail("News not found");
        }
        synchronized (s) {
            JSONObject row = findPair(s, "news_likes", userId, newsId);
            if (like && row == null) {
                s.insert("news_likes", new JSONObject().put("user_id", userId).put("news_id", newsId));
            } else if (!like && row != null) {
                s.remove("news_likes", row);
            }
            return Api.ok(s.where("news_likes", "news_id", newsId).size(), like ? "News liked" : "News unliked");
        }
    }

    /** Stores or drops the user's bookmark; repeating either is harmless. */
    private static JSONObject bookmark(Req req, boolean save) throws Exception {
        Store s = req.store();
        String userId = req.param("NewsBookmark[user_id]");
        String newsId = req.param("NewsBookmark[news_id]");
        if (!"POST".equals(req.method()) || s.find("users", "id", String.valueOf(userId)) == null) {
            return Api.fail("Please log in to bookmark news");
        }
        if (s.find("news", "id", String.valueOf(newsId)) == null) {
            return Api.fail("News not found");
        }
        synchronized (s) {
            JSONObject row = findPair(s, "bookmarks", userId, newsId);
            if (save && row == null) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                row = s.insert("bookmarks", new JSONObject().put("user_id", userId).put("news_id", newsId)
                        .put("created_at", now).put("updated_at", now));
            } else if (!save) {
                while (row != null) {
                    s.remove("bookmarks", row);
                    row = findPair(s, "bookmarks", userId, newsId);
                }
            }
            return Api.ok(row, save ? "Bookmark saved" : "Bookmark removed");
        }
    }

    /** The user's bookmarks with each item's title and its image as a full URL ("" when it has none). */
    private static JSONObject bookmarks(Req req) throws Exception {
        Store s = req.store();
        String userId = req.param("user_id");
        if (s.find("users", "id", String.valueOf(userId)) == null) {
            return Api.fail("Please log in to see your bookmarks");
        }
        JSONArray data = new JSONArray();
        for (JSONObject row : s.where("bookmarks", "user_id", userId)) {
            JSONObject news = s.find("news", "id", row.getString("news_id"));
            if (news == null) {
                continue;
            }
            String image = news.isNull("logo_base_url") || news.isNull("logo_path") ? ""
                    : req.baseUrl() + news.getString("logo_base_url") + "/" + news.getString("logo_path");
            data.put(new JSONObject().put("id", row.getInt("id")).put("news_id", news.getInt("id"))
                    .put("created_at", row.getString("created_at")).put("updated_at", row.getString("updated_at"))
                    .put("title", news.getString("title")).put("featured_image", image));
        }
        return Api.ok(data);
    }

    private static JSONObject findPair(Store s, String table, String userId, String newsId) {
        for (JSONObject row : s.where(table, "user_id", userId)) {
            if (row.optString("news_id").equals(newsId)) {
                return row;
            }
        }
        return null;
    }
}
