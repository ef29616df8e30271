/*
 * Carries a complaint's text fields and two lists, each set in the constructor and returned by its
 * own getter. The getters return the very lists that were passed in, so a caller who changes a
 * returned list changes the model. Java serialization walks both lists, so every attachment and
 * reply object in them must be serializable too.
 */
package com.ralvelia.dahisarconnect.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One complaint with its attachments and reply thread, Serializable so it can travel in an Intent.
 */
public class ComplainModel implements Serializable {
    /**
     * Dates, type and status are kept as the server's text and never parsed here.
     */
    String id, subject, message, createdAt, updatedAt, type, status;
    ArrayList<AttachmentModel> attachmentList;
    ArrayList<ComplainDetailsModel> replies;

    public ComplainModel(String id, String subject, String message, String createdAt, String updatedAt, String type, String status, ArrayList<AttachmentModel> attachmentList, ArrayList<ComplainDetailsModel> replies) {
        this.id = id;
        this.subject = subject;
        this.message = message;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.type = type;
        this.status = status;
        this.attachmentList = attachmentList;
        this.replies = replies;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<AttachmentModel> getAttachmentList() {
        return attachmentList;
    }

    public ArrayList<ComplainDetailsModel> getReplies() {
        return replies;
    }
}
