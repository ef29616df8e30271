/*
 * An ActiveAndroid table row for one bookmarked news item, which BookmarkParser fills and saves;
 * every field holds the raw string the server sent.
 */
package com.ralvelia.dahisarconnect.Model.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "bookmark_data")
public class BookmarkModel extends Model {

    /**
     * The server's bookmark id is stored in column bookmark_id, apart from the row key that
     * ActiveAndroid's Model manages itself.
     */
    @Column(name = "bookmark_id")
    public String id;

    @Column(name = "news_id")
    public String news_id;

    @Column(name = "created_at")
    public String created_at;

    @Column(name = "updated_at")
    public String updated_at;

    @Column(name = "title")
    public String title;

    @Column(name = "featured_image")
    public String featured_image;

}
