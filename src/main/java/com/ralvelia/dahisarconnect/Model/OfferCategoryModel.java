package com.ralvelia.dahisarconnect.Model;

/**
 * One offer category as OfferCategoryParser builds it; the url is the full logo URL.
 */
public class OfferCategoryModel {
    String id, name, url;

    public OfferCategoryModel(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
