/*
 * Turns a customer-list response string into CustomerModel objects. Each data element nests
 * details.user for the member id and details.profile for the name and avatar parts. The avatar URL
 * joins GlobalData's BASE_URL field, avatar_base_url and avatar_path. A false success flag leaves
 * the list empty, and any missing key stops parsing and returns the customers built so far.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.CustomerModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerParser {

    String customerData;
    Context mContext;

    public CustomerParser(Context mContext, String customerData) {
        this.mContext = mContext;
        this.customerData = customerData;
    }


    public List<CustomerModel> parse() {

        List<CustomerModel> customerList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(customerData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {

                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Both user and profile must exist under details; getJSONObject throws if
                    // either is absent or is not an object.
                    JSONObject details = object.getJSONObject("details");

                    JSONObject user = details.getJSONObject("user");
                    JSONObject profile = details.getJSONObject("profile");

                    String memberId = user.getString("member_id");
                    String firstName = profile.getString("firstname");
                    String lastName = profile.getString("lastname");
                    String avatar_base_url = profile.getString("avatar_base_url");
                    String avatar_path = profile.getString("avatar_path");

                    // Example: base + "/avatars" + "/" + "7.png". There is no null check, so a
                    // profile whose two avatar parts are JSON null yields base + "null/null".
                    String imageURl = new GlobalData(mContext).BASE_URL + avatar_base_url + "/" + avatar_path;

                    // The constructor takes first name, last name, image URL and then member id,
                    // which is not the order the fields were read.
                    customerList.add(new CustomerModel(firstName, lastName,imageURl, memberId));
                }


            } else {
                jsonObject.getString("message");


            }
        } catch (JSONException e) {
            e.printStackTrace();
            mContext.getString(R.string.server_error);
        }


        return customerList;
    }
}
