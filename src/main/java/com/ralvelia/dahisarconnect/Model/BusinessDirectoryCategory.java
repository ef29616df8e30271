/*
 * Holds one business directory category's id, name, image URL and parent id as strings, set in the
 * constructor and read through getters.
 */
package com.ralvelia.dahisarconnect.Model;

public class BusinessDirectoryCategory {

    /**
     * The parent id ties a category to its parent entry.
     */
    String id, name, imageUrl, parentId;

    public BusinessDirectoryCategory(String id, String name, String imageUrl, String parentId) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.parentId = parentId;
    }

    public String getCategoryId() {
        return id;
    }

    public String getCategoryName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getParent_id() {
        return parentId;
    }
}
