/*
 * Reads a user JSON string and passes its "is_merchant" value to LoginPreferences.setIsmerchant
 * when "success" is true. The returned text is empty on success, the server's "message" on
 * failure, or the server_error resource when the JSON cannot be read.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser {
    String userData;
    Context mContext;

    public ProfileParser(Context context, String userData) {
        this.mContext = context;
        this.userData = userData;
    }
    public String parseUserData() {
        String msg = "";
        try {
            JSONObject data = new JSONObject(userData);
            if (data.getBoolean("success")) {
                JSONObject objMain = data.getJSONObject("data");
                JSONObject objUser = objMain.getJSONObject("user");

                // Unlike in UserDataParser, a missing "is_merchant" key throws here and yields the
                // server_error text instead of a default.
                String merchant = objUser.getString("is_merchant");
                LoginPreferences preferences = new LoginPreferences(mContext);
                preferences.setIsmerchant(merchant);

            } else {
                msg = data.getString("message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            msg = mContext.getString(R.string.server_error);
        }
        return msg;
    }
}
