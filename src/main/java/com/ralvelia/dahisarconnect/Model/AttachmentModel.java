package com.ralvelia.dahisarconnect.Model;

import java.io.Serializable;

/**
 * One attached file of a complaint or reply: its id and the full URL it is served at.
 */
public class AttachmentModel implements Serializable {
    String id, path;

    public AttachmentModel(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
