/*
 * Five strings and a list of attachments are filled only by the constructor and read back through
 * getters.
 */
package com.ralvelia.dahisarconnect.Model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reply to a complaint, with its attachments, Serializable so it can be passed between screens.
 */
public class ComplainDetailsModel implements Serializable {
    String id, message,createAt,updateAt,userId;
  ArrayList<AttachmentModel> attachments;

    public ComplainDetailsModel(String id, String message, String createAt, String updateAt, String userId, ArrayList<AttachmentModel> attachments) {
        this.id = id;
        this.message = message;
        this.createAt = createAt;
        this.updateAt = updateAt;
        this.userId = userId;
        // The caller's list itself is kept, and getAttachments returns that same list, so a change
        // made through either reference shows up in the model. Serializing the model also
        // serializes each attachment, which fails unless those elements are Serializable.
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public String getUserId() {
        return userId;
    }

    public ArrayList<AttachmentModel> getAttachments() {
        return attachments;
    }
}
