/*
 * Builds server endpoint URLs by adding fixed paths to a base URL, which is read from
 * URLPreferences once in the constructor. Each getter concatenates at call time, so a GlobalData
 * made before the stored base changes keeps the old value.
 */
package com.ralvelia.dahisarconnect;

import android.content.Context;

import com.ralvelia.dahisarconnect.Helper.URLPreferences;

public class GlobalData {
    /**
     * Replaced in the constructor by the stored base URL.
     */
    public String BASE_URL ="";
    public static final int PRODUCTS_PER_PAGE = 50;
    public GlobalData(Context context) {
        BASE_URL = new URLPreferences(context).getBaseUrl();
    }
    public String getBASE_URL() {
        return BASE_URL;
    }

    public String getAPI_URL() {
        return BASE_URL  + "/index.php/site";
    }

    /**
     * For example, a stored base B gives B/index.php/api/news. A trailing slash on B would produce
     * a double slash.
     */
    public String getAPI_URL_NEWS() {
        return BASE_URL + "/index.php/api/news";
    }

    public String getAPI_URL_JOB() {
        return BASE_URL + "/index.php/api/job";
    }

    public String getAPI_URL_DIRECTORIES() {
        return BASE_URL + "/index.php/api/directory";
    }

    public String getAPI_URL_FEEDBACK() {
        return BASE_URL + "/index.php/api/feedback";
    }

    public String getAPI_BOOKMARK() {
        return BASE_URL + "/index.php/api/bookmark";
    }

    public String getAPI_SERVICE() {
        return BASE_URL + "/index.php/api/services";
    }

    public String getAPI_USER() {
        return BASE_URL + "/index.php/api/user";
    }

    public String getAPI_VIDEOS(){
        return BASE_URL + "/index.php/api/videos";
    }

    public String getAPI_OFFERS(){
        return BASE_URL + "/index.php/api/offers";
    }
}
