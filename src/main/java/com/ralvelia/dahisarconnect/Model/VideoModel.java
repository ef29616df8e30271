/*
 * Holds one video entry's id, title, image, URL and date as strings with getters only. Unlike most
 * models here, it is not Serializable.
 */
package com.ralvelia.dahisarconnect.Model;

public class VideoModel {
    String id, title, image,videoURL,date;

    public VideoModel(String id, String title, String image, String videoURL, String date) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.videoURL = videoURL;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getDate() {
        return date;
    }
}
