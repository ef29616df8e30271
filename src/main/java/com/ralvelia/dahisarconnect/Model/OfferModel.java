/*
 * Describes one offer as eleven strings set in the constructor and read by getters. Being
 * Serializable, it can be passed as an extra between screens.
 */
package com.ralvelia.dahisarconnect.Model;

import java.io.Serializable;

public class OfferModel implements Serializable {
    /**
     * discount, validtill, todaysoffer and count are strings rather than numbers, dates or
     * booleans, so any parsing or comparison happens outside this class.
     */
    String id, title, description, terms, discount, validtill, image, todaysoffer, status, categoryid, count;

    /**
     * All eleven arguments are strings taken by position, so a swapped pair such as terms and
     * description still compiles but stores each value in the wrong field.
     */
    public OfferModel(String id, String title, String description, String terms, String discount, String validtill, String image, String todaysoffer, String status, String categoryid, String count) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.terms = terms;
        this.discount = discount;
        this.validtill = validtill;
        this.image = image;
        this.todaysoffer = todaysoffer;
        this.status = status;
        this.categoryid = categoryid;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTerms() {
        return terms;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    public String getValidtill() {
        return validtill;
    }

    public String getImage() {
        return image;
    }

    public String getTodaysoffer() {
        return todaysoffer;
    }

    public String getStatus() {
        return status;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCount() {
        return count;
    }
}
