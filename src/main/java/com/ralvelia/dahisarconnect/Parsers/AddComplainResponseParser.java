/*
 * Turns a complaint-submission response into one string: the literal "success", the server's error
 * message, or the localized server-error text when the JSON can't be read.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddComplainResponseParser {

    String responseData;
    Context mContext;

    /**
     * Stores the raw JSON response body; parseComplainResponse parses it.
     */
    public AddComplainResponseParser(Context mContext, String responseData) {
        this.mContext = mContext;
        this.responseData = responseData;
    }


    /**
     * Example: {"success":false,"error":{"message":"Too long"}} returns "Too long". A missing
     * error object or message key throws and falls into the catch, which gives the server-error
     * text.
     */
    public String parseComplainResponse() {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                data = "success";
            } else {
                JSONObject error = jsonObject.getJSONObject("error");

                data = error.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            data = mContext.getString(R.string.server_error);
        }
        return data;
    }
}
