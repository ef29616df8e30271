/*
 * Parses a JSON string of video categories into VideoCatModel items holding just an id and a name,
 * one per element of "data" when "success" is true. Unlike the other parsers here, the constructor
 * takes the string before the Context, and the Context is used only in the error path. Malformed
 * text, a false flag or a bad element leaves an empty or shortened list.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.Model.VideoCatModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCatParser {
    String categoryData;
    Context mContext;

    public VideoCatParser(String categoryData, Context context) {
        this.categoryData = categoryData;
        this.mContext=context;
    }

    public List<VideoCatModel> parse() {
        List<VideoCatModel> data = new ArrayList<VideoCatModel>();
        try {
            JSONObject response = new JSONObject(categoryData);
            if (response.getBoolean("success")) {
                JSONArray dataArray = response.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject category = dataArray.getJSONObject(i);

                    // Both keys are required; a missing one throws and stops the loop, keeping the
                    // categories already added.
                    String catId = category.getString("id");
                    String catName = category.getString("name");

                    data.add(new VideoCatModel(catId,catName));
                }

            } else {
                // Failure messages are read and discarded; the caller can tell failure apart only
                // by an empty or short list.
                response.getString("message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }
        return data;
    }
}
