/*
 * Parses a raw JSON string of offers into OfferModel objects. Each element of "data" wraps the
 * offer fields in an "offer" object and carries a sibling "count", which is passed through as the
 * model's last argument. Image addresses join GlobalData's BASE_URL field, the image base and the
 * path with a slash, with no check for "null" parts. A false "success" gives an empty list, and
 * any JSON error returns the list collected up to that point.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.OfferModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferParser {
    String offerData;
    Context mContext;

    public OfferParser(Context context, String offerData) {
        this.offerData = offerData;
        mContext = context;
    }
    public List<OfferModel> parse() {
        List<OfferModel> offers = new ArrayList<OfferModel>();
        try {
            // The string is parsed here, so malformed text goes straight to the catch block and
            // returns an empty list.
            JSONObject response = new JSONObject(offerData);
            if (response.getBoolean("success")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // Every key is read with getString, so one missing field throws and drops this
                    // item and all later ones, while earlier items are kept.
                    JSONObject offer = item.getJSONObject("offer");
                    String offerCount = item.getString("count");
                    String id = offer.getString("id");
                    String title = offer.getString("title");
                    String description = offer.getString("description");
                    String term_n_conditions = offer.getString("term_n_conditions");
                    String discount = offer.getString("discount");
                    String validityDate = offer.getString("valid_till");
                    String offerDate = offer.getString("todays_offer");
                    String offerStatus = offer.getString("status");
                    String offerCatId = offer.getString("category_id");
                    String baseImageUrl = offer.getString("image_base_url");
                    String imagePath = offer.getString("image_path");
                    String imageUrl = new GlobalData(mContext).BASE_URL + baseImageUrl + "/" + imagePath;
                    // The argument order differs from the read order: imageUrl comes before
                    // offerDate and status, and the count, read first, goes last.
                    offers.add(new OfferModel(id, title, description, term_n_conditions, discount, validityDate,imageUrl, offerDate, offerStatus, offerCatId, offerCount));
                }
            } else {
                // The message and the server error string below are read and discarded; callers
                // see just an empty or partial list on failure.
                response.getString("message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }

        return offers;

    }
}
