/*
 * Holds one notification entry as six strings, all fixed at construction and exposed only through
 * getters.
 */
package com.ralvelia.dahisarconnect.Model;

/**
 * Not Serializable, so it cannot be put into an Intent as a Serializable extra.
 */
public class NotificationModel {

    /**
     * videoId is kept apart from dataId, so an entry can carry both a data reference and a video
     * reference. With no setters, changing either one needs a new instance.
     */
    String notificationId, type, dataId, message, timeStamp,videoId;

    public NotificationModel(String notificationId, String type, String dataId, String message, String timeStamp, String videoId) {
        this.notificationId = notificationId;
        this.type = type;
        this.dataId = dataId;
        this.message = message;
        this.timeStamp = timeStamp;
        this.videoId = videoId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getType() {
        return type;
    }

    public String getDataId() {
        return dataId;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getVideoId() {
        return videoId;
    }
}
