package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Backend stand-in for the business directory endpoints (index.php/api/directory/...): category
 * pages and business pages from the tables "directory_categories" and "directories" (seed/directory.json).
 */
final class DirectoryApi {
    /** Rows per page, for categories and businesses alike. */
    static final int PAGE_SIZE = 5;

    private static final String[] CATEGORY_FIELDS = {"id", "name", "parent_id", "logo_base_url", "logo_path"};
    private static final String[] BUSINESS_FIELDS = {"id", "name", "address_line1", "address_line2", "contact",
            "email", "website", "city", "state", "pincode", "country", "rating", "user_id", "logo_path",
            "logo_base_url", "featured_image_path", "featured_image_base_url", "description"};

    private DirectoryApi() {
    }

    static void register(BackendServer server) {
        // ?page_number=N: top-level categories; ?category_id=X&page_number=N: the children of X.
        server.route("/index.php/api/directory/directorycategories", new Api.Handler() {
            @Override
            public JSONObject handle(Req req) throws Exception {
                String parent = blankToNull(req.param("category_id"));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject row : req.store().rows("directory_categories")) {
                    if (parent == null ? row.isNull("parent_id") : parent.equals(row.optString("parent_id"))) {
                        found.add(copy(row, CATEGORY_FIELDS));
                    }
                }
                return Api.ok(page(found, req));
            }
        });
        // Any of category_id (that category and all below it), search (name or description,
        // any case) and page_number; an empty value means no filter.
        server.route("/index.php/api/directory/directories", new Api.Handler() {
            @Override
            public JSONObject handle(Req req) throws Exception {
                Store store = req.store();
                String category = blankToNull(req.param("category_id"));
                String search = blankToNull(req.param("search"));
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject row : store.rows("directories")) {
                    if (category != null && !within(store, row.optString("category_id"), category)) {
                        continue;
                    }
                    if (search != null && !contains(row, "name", search) && !contains(row, "description", search)) {
                        continue;
                    }
                    JSONObject business = copy(row, BUSINESS_FIELDS);
                    business.put("share_link", req.baseUrl() + "/directory/" + row.get("id"));
                    found.add(business);
                }
                return Api.ok(page(found, req));
            }
        });
    }

    /** True when category is ancestor or equal to the given id, walking up parent_id. */
    private static boolean within(Store store, String category, String ancestor) {
        while (category != null) {
            if (category.equals(ancestor)) {
                return true;
            }
            JSONObject row = store.find("directory_categories", "id", category);
            category = row == null || row.isNull("parent_id") ? null : row.optString("parent_id");
        }
        return false;
    }

    private static boolean contains(JSONObject row, String key, String search) {
        return !row.isNull(key)
                && row.optString(key).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT));
    }

    private static JSONObject copy(JSONObject row, String[] fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, row.has(field) ? row.get(field) : JSONObject.NULL);
        }
        return out;
    }

    /** The rows of page page_number (from 1); past the end an empty array. */
    private static JSONArray page(List<JSONObject> rows, Req req) {
        int page;
        try {
            page = Integer.parseInt(req.param("page_number").trim());
        } catch (RuntimeException e) {
            page = 1;
        }
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < rows.size() && i < page * PAGE_SIZE; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value.trim();
    }
}
