/*
 * Replaces the local bookmark table with the server's list. parse checks the success flag, clears
 * every saved BookmarkModel row, then saves one new row per item in the data array. Its Boolean
 * result has three states: true after a full rewrite, false when the server reports failure, and
 * null when the JSON is malformed.
 */
package com.ralvelia.dahisarconnect.Parsers;

import com.activeandroid.query.Delete;
import com.ralvelia.dahisarconnect.Model.db.BookmarkModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkParser {

    JSONObject bookmarkData;

    public BookmarkParser(JSONObject bookmarkData) {
        this.bookmarkData = bookmarkData;
    }

    public Boolean parse() {
        Boolean isSuccess = false;

        try {
            boolean success = bookmarkData.getBoolean("success");
            if (success) {
                // The data array is read before anything is deleted, so a missing array throws
                // while the old rows are still intact.
                JSONArray jsonArray = bookmarkData.getJSONArray("data");

                // Rows are cleared before any item is read; if item i throws, the table keeps only
                // items 0 to i-1.
                deleteBookmarks();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    String id = object.getString("id");
                    String news_id = object.getString("news_id");
                    String created_at = object.getString("created_at");
                    String updated_at = object.getString("updated_at");
                    String title = object.getString("title");
                    String feature_image = object.getString("featured_image");

                    BookmarkModel bookmarkModel = new BookmarkModel();
                    bookmarkModel.id = id;
                    bookmarkModel.news_id = news_id;
                    bookmarkModel.created_at = created_at;
                    bookmarkModel.updated_at = updated_at;
                    bookmarkModel.title = title;
                    bookmarkModel.featured_image = feature_image;
                    bookmarkModel.save();
                }
                isSuccess = true;

            } else {
                isSuccess = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Null tells the caller the body could not be parsed, which is different from the
            // server's own false.
            isSuccess = null;
        }
        return isSuccess;
    }


    /**
     * Errors here are only logged, so parse still goes on to insert rows even if the old ones
     * remain.
     */
    private void deleteBookmarks() {
        try {
            new Delete().from(BookmarkModel.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
