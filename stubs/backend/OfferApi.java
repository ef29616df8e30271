package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backend stand-in for the app's server: the offers endpoints (categories, offers, a user's
 * redeemed offers, an offer's customers, redeeming by member id) and the member card
 * (/api/user/generatecard). Tables: offer_categories, offers (seed/offers.json), redemptions
 * (written by consumeoffer), users (seed/users.json; member_id is written here).
 */
final class OfferApi {
    static final int PAGE_SIZE = 10;
    static final String[] OFFER_KEYS = {"id", "title", "description", "term_n_conditions", "discount", "valid_till",
            "todays_offer", "status", "category_id", "image_base_url", "image_path"};

    private OfferApi() {
    }

    static void register(BackendServer server) {
        server.route("/index.php/api/offers/offerscategories", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : req.store().rows("offer_categories")) {
                data.put(new JSONObject().put("id", row.get("id")).put("name", row.get("name"))
                        .put("logo_base_url", row.get("logo_base_url")).put("logo_path", row.get("logo_path")));
            }
            return Api.ok(data);
        });

        server.route("/index.php/api/offers/offers", req -> {
            Store s = req.store();
            List<JSONObject> offers = new ArrayList<>();
            for (JSONObject offer : s.rows("offers")) {
                if (matches(offer, "id", req.param("id")) && matches(offer, "user_id", req.param("user_id"))
                        && matches(offer, "category_id", req.param("category_id"))) {
                    offers.add(offer);
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject offer : page(offers, req.param("page_number"))) {
                data.put(new JSONObject().put("offer", offerJson(offer))
                        .put("count", s.where("redemptions", "offer_id", offer.get("id")).size()));
            }
            return Api.ok(data);
        });

        server.route("/index.php/api/offers/myoffers", req -> {
            Store s = req.store();
            if (req.param("user_id") == null) {
                return Api.fail("user_id is required");
            }
            List<JSONObject> entries = new ArrayList<>();
            for (JSONObject redemption : s.where("redemptions", "user_id", req.param("user_id"))) {
                JSONObject offer = s.find("offers", "id", redemption.get("offer_id"));
                if (offer != null && matches(offer, "category_id", req.param("category_id"))) {
                    entries.add(new JSONObject().put("history", new JSONObject(redemption.toString()))
                            .put("offer_details", offerJson(offer)));
                }
            }
            return Api.ok(new JSONArray(page(entries, req.param("page_number"))));
        });

        server.route("/index.php/api/offers/mycustomers", req -> {
            Store s = req.store();
            JSONArray data = new JSONArray();
            for (JSONObject redemption : s.where("redemptions", "offer_id", req.param("offer_id"))) {
                JSONObject user = s.find("users", "id", redemption.get("user_id"));
                String[] name = user.optString("name").split(" ", 2);
                JSONObject profile = new JSONObject().put("firstname", name[0])
                        .put("lastname", name.length > 1 ? name[1] : JSONObject.NULL)
                        .put("avatar_base_url", "").put("avatar_path", user.opt("avatar_path"));
                JSONObject details = new JSONObject().put("user", new JSONObject().put("id", user.get("id"))
                        .put("member_id", user.get("member_id"))).put("profile", profile);
                data.put(new JSONObject().put("details", details));
            }
            return Api.ok(data);
        });

        server.route("/index.php/api/offers/consumeoffer", req -> {
            Store s = req.store();
            synchronized (s) {
                String memberId = req.param("member_id");
                JSONObject offer = s.find("offers", "id", req.param("offer_id"));
                JSONObject user = memberId == null || memberId.isEmpty() ? null : s.find("users", "member_id", memberId);
                if (offer == null) {
                    return Api.fail("No such offer");
                }
                if (user == null) {
                    return Api.fail("No member with the id " + memberId);
                }
                for (JSONObject redemption : s.where("redemptions", "offer_id", offer.get("id"))) {
                    if (redemption.optString("user_id").equals(user.optString("id"))) {
                        return Api.fail(user.optString("name") + " has already redeemed this offer");
                    }
                }
                s.insert("redemptions", new JSONObject().put("offer_id", offer.get("id")).put("user_id", user.get("id"))
                        .put("member_id", memberId).put("merchant_id", offer.get("user_id"))
                        .put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return Api.ok(null, "Offer redeemed for " + user.optString("name"));
            }
        });

        server.route("/index.php/api/user/generatecard", req -> {
            Store s = req.store();
            synchronized (s) {
                JSONObject user = s.find("users", "id", req.param("user_id"));
                if (user == null) {
                    return Api.fail("No such user");
                }
                if (user.isNull("member_id") || user.optString("member_id").isEmpty()) {
                    int last = 0;
                    Pattern number = Pattern.compile("DC(\\d+)");
                    for (JSONObject other : s.rows("users")) {
                        Matcher m = number.matcher(other.optString("member_id"));
                        if (m.matches()) {
                            last = Math.max(last, Integer.parseInt(m.group(1)));
                        }
                    }
                    user.put("member_id", String.format("DC%04d", last + 1));
                }
                return Api.ok(user.getString("member_id"), "Your member card is ready");
            }
        });
    }

    /** True when the request gave no value for the key, or an empty one, or the row's value. */
    static boolean matches(JSONObject row, String key, String value) {
        return value == null || value.isEmpty() || row.optString(key).equals(value);
    }

    /** Page N (from 1) of the rows; everything when no page is asked for. */
    static List<JSONObject> page(List<JSONObject> rows, String pageNumber) {
        if (pageNumber == null || pageNumber.isEmpty()) {
            return rows;
        }
        int from = (Integer.parseInt(pageNumber) - 1) * PAGE_SIZE;
        return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + PAGE_SIZE, rows.size()));
    }

    static JSONObject offerJson(JSONObject offer) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : OFFER_KEYS) {
            json.put(key, offer.get(key));
        }
        return json;
    }
}
