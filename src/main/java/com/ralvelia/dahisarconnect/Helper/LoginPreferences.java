/*
 * Stores the signed-in user's profile in a private SharedPreferences file named after the app_name
 * string plus "_login". login or login1 fill the fields and set the is_login flag to true. The
 * setters later change single fields, and the getters read them back with a default when a key is
 * absent. logout wipes every key. Every write goes through commit, which writes to disk
 * synchronously on the calling thread.
 */
package com.ralvelia.dahisarconnect.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.R;

public class LoginPreferences {

    SharedPreferences loginPreferences;
    Context mContext;
    private final String ENTITY_ID = "entity_id";
    private final String EMAIL = "email";
    private final String NAME = "name";
    private final String MOBILE = "mobile";
    private final String IS_LOGIN = "is_login";
    private final String MEMBER_ID = "member_id";
    private final String IMAGE = "image";
    private final String IS_MERCHANT = "is_merchant";
    private final String DOB = "dob";
    private final String GENDER = "gender";


    public LoginPreferences(Context mContext) {
        this.mContext = mContext;
        // The file name depends on the app_name resource, so a different app name opens a
        // different, empty file and isLogin reads false.
        loginPreferences = mContext.getSharedPreferences(mContext.getString(R.string.app_name)+"_login", Context.MODE_PRIVATE);
    }

    /**
     * All fields and the flag go into one editor and are saved by a single commit. A null argument
     * removes that key, so its getter then returns its default.
     */
    public void login(String entity_id, String email, String name, String mobile,String member_id,String image,String is_merchant,String dob,String gender) {
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putString(ENTITY_ID, entity_id);
        editor.putString(EMAIL, email);
        editor.putString(NAME, name);
        editor.putString(MOBILE, mobile);
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(IMAGE, image);
        editor.putString(MEMBER_ID, member_id);
        editor.putString(IS_MERCHANT, is_merchant);
        editor.putString(DOB, dob);
        editor.putString(GENDER, gender);


        editor.commit();
    }

    /**
     * Only the four identity fields and the flag are written. Image, member id, merchant, dob and
     * gender keep whatever was stored earlier, or stay at their defaults after logout.
     */
    public void login1(String entity_id, String email, String name, String mobile) {
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putString(ENTITY_ID, entity_id);
        editor.putString(EMAIL, email);
        editor.putString(NAME, name);
        editor.putString(MOBILE, mobile);
        editor.putBoolean(IS_LOGIN, true);
       editor.commit();
    }

    public void setImage(String image, Context context) {
        SharedPreferences.Editor editor = loginPreferences.edit();
        // The stored value is the BASE_URL field of a new GlobalData built from the given context,
        // joined directly to the image path with no separator added.
        editor.putString(IMAGE, new GlobalData(context).BASE_URL+""+image);
        editor.commit();
    }

    public void setMemberId(String memberId) {
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putString(MEMBER_ID, memberId);
        editor.commit();
    }

    public void setIsmerchant(String isMerchant) {
        SharedPreferences.Editor editor = loginPreferences.edit();
        editor.putString(IS_MERCHANT, isMerchant);
        editor.commit();
    }

    public void logout() {
        SharedPreferences.Editor editor = loginPreferences.edit();
        // Clearing removes every key in this file, so isLogin then returns false and getEntityId
        // returns "-1".
        editor.clear();
        editor.commit();
    }

    public boolean isLogin() {
        return loginPreferences.getBoolean(IS_LOGIN, false);
    }

    public String getEntityId() {
        // A missing entity id reads as "-1", while the other string getters fall back to "".
        return loginPreferences.getString(ENTITY_ID, "-1");
    }

    public String getEmail() {
        return loginPreferences.getString(EMAIL, "");
    }

    public String getFName() {
        return loginPreferences.getString(NAME, "");
    }

    public String getMobile() {
        return loginPreferences.getString(MOBILE, "");
    }

    public String getMEMBER_ID() {
        return loginPreferences.getString(MEMBER_ID, "");
    }

    public String getIMAGE() {
        return loginPreferences.getString(IMAGE, "");
    }

    public String getDOB() {
        return loginPreferences.getString(DOB, "");
    }

    public String getIS_MERCHANT() {
        return loginPreferences.getString(IS_MERCHANT, "");
    }

    public String getGENDER() {
        return loginPreferences.getString(GENDER, "");
    }
}
