/*
 * Converts a business-directory JSON response into BusinessDirectoryModel objects, one per element
 * of the data array, in server order. Each item's fields are read as strings, and its logo and
 * featured-image parts are joined with GlobalData.getBASE_URL() into full URLs. A false success
 * flag gives an empty list. A malformed body or a missing key stops the loop, logs the exception
 * message and returns whatever was built before it.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;
import android.util.Log;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.BusinessDirectoryModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDirectoryParser {

    String directoryData;
    Context mContext;

    public BusinessDirectoryParser(Context mContext, String directoryData) {
        this.mContext = mContext;
        this.directoryData = directoryData;
    }


    public ArrayList<BusinessDirectoryModel> parse() {

        ArrayList<BusinessDirectoryModel> directoryList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(directoryData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // Every key below is read with getString, so one absent field throws and drops
                    // this item and all later ones; JSON nulls come through as the text "null".
                    String id = object.getString("id");
                    String name = object.getString("name");
                    String address_line1 = object.getString("address_line1");
                    String address_line2 = object.getString("address_line2");
                    String contact = object.getString("contact");
                    String email = object.getString("email");
                    String website = object.getString("website");
                    String city = object.getString("city");
                    String state = object.getString("state");
                    String pincode = object.getString("pincode");
                    String country = object.getString("country");
                    String rating = object.getString("rating");
                    String user_id = object.getString("user_id");
                    String share_link = object.getString("share_link");
                    String logo_path = object.getString("logo_path");
                    String logo_base_url = object.getString("logo_base_url");
                    String logo = "";
                    // The logo stays "" only when both parts are "null" (any case). If just one is
                    // null the URL is still built, e.g. base + "/logos" + "/" + "null".
                    if (logo_path.equalsIgnoreCase("null") && logo_base_url.equalsIgnoreCase("null")) {

                    } else {
                        logo = new GlobalData(mContext).getBASE_URL() + logo_base_url + "/" + logo_path;
                    }

                    String featured_image_path = object.getString("featured_image_path");
                    String featured_image_base_url = object.getString("featured_image_base_url");
                    String featured_image = "";
                    // Same rule as the logo: the URL stays empty only when both the path and the
                    // base URL are "null".
                    if (featured_image_path.equalsIgnoreCase("null") && featured_image_base_url.equalsIgnoreCase("null")) {

                    } else {
                        featured_image = new GlobalData(mContext).getBASE_URL() + featured_image_base_url + "/" + featured_image_path;
                    }

                    String description = object.getString("description");
                    Log.d("ImageURL", logo);
                    // The argument order differs from the read order: description is third, and
                    // the two image URLs sit between website and city. Any reordering here must
                    // keep this sequence.
                    directoryList.add(new BusinessDirectoryModel(id, name,description, address_line1, address_line2, contact,email,website,
                            logo,featured_image,city,state,pincode, country, rating, user_id,share_link));
                }


            } else {
                jsonObject.getString("message");


            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("BussinessDirectory","ex : "+e.getMessage());
            mContext.getString(R.string.server_error);
        }


        return directoryList;
    }
}
