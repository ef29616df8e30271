/*
 * Turns a login response string into a call to LoginPreferences.login with the user's id, contact
 * details, membership and merchant values, first name, avatar address, birth date and gender. The
 * return value shows the outcome: "success" after login is called, the server's "message" when
 * "success" is false, or the server_error string on any JSON error. Every read happens before
 * login is called, so a malformed response never reaches it.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;
import android.util.Log;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataParser {
    String userData;
    Context mContext;

    public UserDataParser(Context context, String userData) {
        this.mContext = context;
        this.userData = userData;
    }

    public String parseUserData() {
        String msg;
        try {
            JSONObject data = new JSONObject(userData);
            if (data.getBoolean("success")) {
                JSONObject objMain = data.getJSONObject("data");
                JSONObject objUser = objMain.getJSONObject("user");

                String id = objUser.getString("id");
                String email = objUser.getString("email");
                String mobile = objUser.getString("mobile");
                String membershipId;
                // Optional user fields get defaults: "0" for a missing member_id and "false" for a
                // missing is_merchant. Further down, dob defaults to an empty string.
                if (objUser.has("member_id")) {
                    membershipId = objUser.getString("member_id");
                } else {
                    membershipId = "0";
                }
                String merchant;
                if (objUser.has("is_merchant")) {
                    merchant = objUser.getString("is_merchant");
                } else {
                    merchant = "false";
                }
                // Logs the id, email and mobile at error level under the "Login" tag.
                Log.e("Login", id + " : " + email + " : " + mobile);
                // The "user_profile" object sits beside "user" under "data". It is required, and
                // so are its firstname, avatar fields and gender.
                JSONObject objProfile = objMain.getJSONObject("user_profile");
                String firstname = objProfile.getString("firstname");
                String imageBaseUrl = objProfile.getString("avatar_base_url");
                String imagePath = objProfile.getString("avatar_path");
                String gender=objProfile.getString("gender");

                String dob = "";
                if (objProfile.has("dob")) {
                    dob = objProfile.getString("dob");
                }
                // The avatar address joins BASE_URL, the avatar base and the path with a slash,
                // with no check for "null" parts.
                String imageUrl = new GlobalData(mContext).BASE_URL + imageBaseUrl + "/" + imagePath;

                LoginPreferences preferences = new LoginPreferences(mContext);
                preferences.login(id, email, firstname, mobile, membershipId, imageUrl, merchant, dob, gender);

                msg = "success";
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
