/*
 * Parses a category-list response into CategoryModel objects, one per data element. Each image URL
 * is joined from GlobalData's BASE_URL field, image_base_url and image_path. Item fields use
 * optString, so missing keys give "" instead of ending the parse. Only the success flag and the
 * data array are required.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.CategoryModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser {

    String categoryData;
    Context mContext;

    public CategoryParser(String categoryData,Context mContext) {
        this.categoryData = categoryData;
        this.mContext = mContext;
    }


    public List<CategoryModel> parse() {

        List<CategoryModel> categoryList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(categoryData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);

                    // optString returns "" for an absent key, so a category with no image fields
                    // gets BASE_URL + "/" as its URL.
                    String id = object.optString("id");
                    String categoryName = object.optString("name");
                    String image_base_url = object.optString("image_base_url");
                    String image_path = object.optString("image_path");
                    String sort_order = object.optString("sort_order");

                    String imageUrl = new GlobalData(mContext).BASE_URL + image_base_url + "/" + image_path;
                    System.out.println(imageUrl);
                    // sort_order is passed on as text; this method keeps server order and does not
                    // sort.
                    categoryList.add(new CategoryModel(id,categoryName, imageUrl, sort_order));
                }


            } else {
                jsonObject.getString("message");


            }
        } catch (JSONException e) {
            // Only a malformed body or a missing success or data key lands here; categories
            // already added are returned.
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }


        return categoryList;
    }
}
