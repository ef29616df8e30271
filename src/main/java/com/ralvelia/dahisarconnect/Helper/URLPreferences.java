/*
 * Persists an overriding server base URL in a private preferences file and hands it back, falling
 * back to DEFAULT_URL when none is stored.
 */
package com.ralvelia.dahisarconnect.Helper;

import android.content.Context;
import android.content.SharedPreferences;

public class URLPreferences {

    SharedPreferences urlPrefs;
    private final String PREF_URL = "base_url";
    private final String DEFAULT_URL = "http://app-server.example";

    public URLPreferences(Context context) {
        try {
            urlPrefs = context.getSharedPreferences("GirgaonApp_url", Context.MODE_PRIVATE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setURL(String url) {
        SharedPreferences.Editor editor = urlPrefs.edit();
        editor.putString(PREF_URL, url);
        editor.commit();
    }
    public String getBaseUrl(){
        String url = urlPrefs.getString(PREF_URL, "");
        // An empty stored string counts as unset, so after setURL("") the next read returns
        // DEFAULT_URL.
        if(url.length() == 0){
            return DEFAULT_URL ;
        }
        return url;

    }
}
