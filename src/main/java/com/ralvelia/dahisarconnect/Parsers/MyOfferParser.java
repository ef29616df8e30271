/*
 * Parses an offer-history response into OfferModel objects. Each data element pairs a history
 * object, which supplies only the offer id, with an offer_details object. offer_details holds the
 * title, terms, discount, validity, flags, category and image parts. The image URL joins
 * GlobalData's BASE_URL field, image_base_url and image_path. A false success flag gives an empty
 * list, and a missing key returns the offers parsed before it.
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

public class MyOfferParser {

    String offerData;
    Context mContext;

    public MyOfferParser(Context mContext, String offerData) {
        this.mContext = mContext;
        this.offerData = offerData;
    }


    public List<OfferModel> parse() {

        List<OfferModel> offerList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(offerData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject history = object.getJSONObject("history");
                    JSONObject offerDetails = object.getJSONObject("offer_details");

                    // The id comes from history rather than offer_details, so both objects must be
                    // present on every item.
                    String offer_id = history.getString("offer_id");
                    String offer_title = offerDetails.getString("title");
                    String offer_description = offerDetails.getString("description");
                    String offer_term_condition = offerDetails.getString("term_n_conditions");
                    String offer_discount_val = offerDetails.getString("discount");
                    String offer_valid_till = offerDetails.getString("valid_till");
                    String offer_todays_offer = offerDetails.getString("todays_offer");
                    String offer_status = offerDetails.getString("status");
                    String category_id = offerDetails.getString("category_id");
                    String image_base_url = offerDetails.getString("image_base_url");
                    String image_path = offerDetails.getString("image_path");
                    // Example: base + "/offers" + "/" + "x.jpg". JSON nulls appear as "null" in
                    // the URL.
                    String imageUrl = new GlobalData(mContext).BASE_URL + image_base_url + "/" + image_path;

                    // imageUrl is passed seventh, after valid_till, not in read order; the last
                    // argument is always "".
                    offerList.add(new OfferModel(offer_id, offer_title, offer_description, offer_term_condition, offer_discount_val, offer_valid_till, imageUrl, offer_todays_offer, offer_status, category_id, ""));
                }


            } else {
                jsonObject.getString("message");


            }
        } catch (JSONException e) {
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }


        return offerList;
    }
}
