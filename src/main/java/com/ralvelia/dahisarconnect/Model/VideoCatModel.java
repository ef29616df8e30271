package com.ralvelia.dahisarconnect.Model;

/**
 * One video category, used as a tab title and as the category id of its page.
 */
public class VideoCatModel {
    String categoryId, categoryName;

    public VideoCatModel(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
