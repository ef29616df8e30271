/*
 * Converts a news-feed response into NewsModel objects, one per data element, in server order. For
 * each item it rewrites the share link to go through index.php under GlobalData.getBASE_URL(). It
 * builds a logo URL only when neither logo part is JSON null, and reads the liked flag leniently.
 * A false success flag or a JSONException returns the items built so far, possibly none.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.NewsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsParser {

    String newsData;
    Context mContext;

    public NewsParser(Context mContext, String newsData) {
        this.mContext = mContext;
        this.newsData = newsData;
    }

    public ArrayList<NewsModel> parse() {
        ArrayList<NewsModel> models = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(newsData);

            boolean success = jsonObject.getBoolean("success");
            if (success) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String type = object.getString("type");

                    String id = object.getString("id");
                    String title = object.getString("title");
                    String content = object.getString("content");
                    String likes = object.getString("likes");
                    // share_link is optional: a missing key gives "", and the replace below leaves
                    // "" unchanged.
                    String share_link = object.optString("share_link");
                    String author = object.getString("author");
                    String user_id = object.getString("user_id");
                    String logo_base_url = object.getString("logo_base_url");
                    String logo_path = object.getString("logo_path");
                    // Inserts "/index.php" after every occurrence of the base URL, so base +
                    // "/news/5" becomes base + "/index.php/news/5". A link that doesn't contain
                    // the base URL is kept as is.
                    String shareLinkNew= share_link.replace(new GlobalData(mContext).getBASE_URL(),new GlobalData(mContext).getBASE_URL()+"/index.php");

                    String logo = "";
                    // Both parts must differ from "null" (any case); a single null part leaves
                    // logo as "".
                    if (!logo_base_url.equalsIgnoreCase("null") && !logo_path.equalsIgnoreCase("null")) {
                        logo = new GlobalData(mContext).getBASE_URL() + logo_base_url + "/" + logo_path;
                    }

                    // optBoolean gives false when is_liked is absent or can't be read as a
                    // boolean, so a missing flag counts as not liked.
                    boolean is_like = object.optBoolean("is_liked");

                    models.add(new NewsModel(id, title, content, likes, shareLinkNew, author,type, user_id, logo,is_like));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return models;

    }
}
