/*
 * Carries one news item as strings plus a liked flag. After construction, only the like state and
 * the like count can change, through setLiked and setNewsLikes.
 */
package com.ralvelia.dahisarconnect.Model;

import java.io.Serializable;

public class NewsModel implements Serializable {

    /**
     * newsLikes is a string, so arithmetic on the count means parsing it first and writing the
     * result back as a string.
     */
    String newsId, newsTitle, newsContent, newsLikes, newsWeblinks, newsAuthor,type,userid,media;
    boolean isLiked;

    public NewsModel(String newsId, String newsTitle, String newsContent, String newsLikes, String newsWeblinks, String newsAuthor, String type, String userid, String media, boolean isLiked) {
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.newsContent = newsContent;
        this.newsLikes = newsLikes;
        this.newsWeblinks = newsWeblinks;
        this.newsAuthor = newsAuthor;
        this.type = type;
        this.userid = userid;
        this.media = media;
        this.isLiked = isLiked;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsLikes() {
        return newsLikes;
    }

    public String getNewsWeblinks() {
        return newsWeblinks;
    }

    public String getNewsAuthor() {
        return newsAuthor;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String getMedia() {
        return media;
    }

    public boolean isLiked() {
        return isLiked;
    }

    /**
     * The flag and the count are independent. Toggling one does not touch the other, so keeping
     * them consistent takes both calls, for example setLiked(true) and then setNewsLikes("6") when
     * the count was "5".
     */
    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setNewsLikes(String newsLikes) {
        this.newsLikes = newsLikes;
    }
}
