/*
 * Turns an already-parsed JSON response into a list of OfferCategoryModel items, one per element
 * of its "data" array, but only when the response's "success" flag is true. Each item keeps its id
 * and name plus a logo address built from the base URL held by GlobalData and the item's own logo
 * base and path. Any JSON error stops parsing and returns whatever was built so far.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.OfferCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferCategoryParser {
    JSONObject categoryData;
    Context mContext;

    public OfferCategoryParser(Context context, JSONObject categoryData) {
        this.mContext = context;
        this.categoryData = categoryData;
    }
    public ArrayList<OfferCategoryModel> parseResponse() {
        ArrayList<OfferCategoryModel> data = new ArrayList<>();
        try {
            // A false flag gives an empty list, and a missing flag throws and is caught below,
            // which also gives an empty list.
            if (categoryData.getBoolean("success")) {
                JSONArray dataArray = categoryData.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject category = dataArray.getJSONObject(i);
                    String catId = category.getString("id");
                    String catName = category.getString("name");
                    String logoBaseUrl = category.getString("logo_base_url");
                    String logoPath = category.getString("logo_path");
                    String logo = "";
                    // The logo stays empty when either part is the text "null" in any case;
                    // otherwise base "uploads/cat" and path "a.png" give BASE_URL +
                    // "uploads/cat/a.png".
                    if (!logoBaseUrl.equalsIgnoreCase("null") && !logoPath.equalsIgnoreCase("null")) {
                        logo = new GlobalData(mContext).getBASE_URL() + logoBaseUrl + "/" + logoPath;
                    }
                    data.add(new OfferCategoryModel(catId, catName, logo));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
