/*
 * Builds the list of top-level business-directory categories from a JSON response string. parse
 * keeps only items whose parent_id is JSON null. For each kept item it joins
 * GlobalData.getBASE_URL(), logo_base_url and logo_path into one image URL. A false success flag
 * gives an empty list, and any parse failure returns the categories collected before it.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;
import android.util.Log;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryCategory;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDirectoryCategoryParser {

    String categoryData;
    Context mContext;

    public BusinessDirectoryCategoryParser(Context mContext, String categoryData) {
        this.mContext = mContext;
        this.categoryData = categoryData;
    }


    public ArrayList<BusinessDirectoryCategory> parse() {

        ArrayList<BusinessDirectoryCategory> categoryList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(categoryData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String id = "";
                    String parent_id = "";
                    // Top-level categories have no parent
                    if (object.getString("parent_id").equals("null")) {
                        id = object.getString("id");
                        String name = object.getString("name");
                        parent_id = object.getString("parent_id");
                        String logo_path = object.getString("logo_path");
                        String logo_base_url = object.getString("logo_base_url");

                        // Example: getBASE_URL() + "/uploads" + "/" + "cat.png". The parts are
                        // joined with no null check, so a "null" path ends up in the URL text.
                        String imageURl = new GlobalData(mContext).getBASE_URL() + logo_base_url + "/" + logo_path;
                        Log.d("ImageURL", imageURl);

                        categoryList.add(new BusinessDirectoryCategory(id, name, imageURl, parent_id));
                    }

                }


            } else {
                // Nothing is added on a false success flag, so the empty list is returned; a
                // missing message key throws into the catch with the same result.
                jsonObject.getString("message");


            }
        } catch (JSONException e) {
            // A malformed body or a missing key ends the loop; categories added before the failing
            // item are still returned.
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }


        return categoryList;
    }
}
