/*
 * Picks the child categories of one parent out of a full category response. parse(temp_parent_id)
 * walks the data array and keeps the items whose parent_id text equals the given id. It builds
 * each kept item's image URL from GlobalData.getBASE_URL(), logo_base_url and logo_path. Unmatched
 * items, a false success flag or a parse error leave the list shorter or empty.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;
import android.util.Log;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.BusinessDirectorySubModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDirectorySubParser {

    String categoryData;
    Context mContext;

    public BusinessDirectorySubParser(Context mContext, String categoryData) {
        this.mContext = mContext;
        this.categoryData = categoryData;
    }


    public ArrayList<BusinessDirectorySubModel> parse(String temp_parent_id) {

        ArrayList<BusinessDirectorySubModel> categoryList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(categoryData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);


                    String id = "";

                    String parent_id = "";
                    // This is an exact, case-sensitive string match: "12" matches only "12", not
                    // "012". A null argument matches nothing and gives an empty list, while the
                    // text "null" selects top-level items.
                    if (object.getString("parent_id").equals(temp_parent_id)) {

                        id = object.getString("id");
                        String name = object.getString("name");
                        parent_id = object.getString("parent_id");
                        String logo_path = object.getString("logo_path");
                        String logo_base_url = object.getString("logo_base_url");

                        // Example: base + "/img" + "/" + "a.png". There is no null check, so a
                        // "null" part appears in the URL text.
                        String imageURl = new GlobalData(mContext).getBASE_URL() + logo_base_url + "/" + logo_path;
                        Log.d("ImageURL", imageURl);

                        categoryList.add(new BusinessDirectorySubModel(id, name, imageURl, parent_id));
                    }
                }


            } else {
                jsonObject.getString("message");


            }
        } catch (JSONException e) {
            // Children added before the failing item are kept and returned.
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }


        return categoryList;
    }
}
