package com.ralvelia.dahisarconnect.Model;

/**
 * A news or job category as CategoryParser builds it: id, name, icon URL and sort order, all text.
 */
public class CategoryModel {

    String categoryId, categoryName, image, sortOrder;

    public CategoryModel(String categoryId, String categoryName, String image, String sortOrder) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.image = image;
        this.sortOrder = sortOrder;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getSortOrder() {
        return sortOrder;
    }
}
