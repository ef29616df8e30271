/*
 * Holds one business directory entry as seventeen strings, which the constructor sets and the
 * getters read; there are no setters. Because it is Serializable, it can travel in an Intent or
 * Bundle as a Serializable extra.
 */
package com.ralvelia.dahisarconnect.Model;

import java.io.Serializable;

public class BusinessDirectoryModel implements Serializable {

    /**
     * rating and pincode are kept as strings, so callers must parse them before doing numeric
     * comparison or sorting.
     */
    String id, name, description, addr1, addr2, contact, email, website, city, logo_path, featured_path, state, pincode, country, rating, userid, shareURL;

    /**
     * Arguments are positional, and their order differs from the field list: logo_path and
     * featured_path come right after website and before city. Swapping any of these three still
     * compiles but stores the wrong values.
     */
    public BusinessDirectoryModel(String id, String name, String description, String addr1, String addr2, String contact, String email, String website, String logo_path, String featured_path, String city, String state, String pincode, String country, String rating, String userid, String shareURL) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.addr1 = addr1;
        this.addr2 = addr2;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.city = city;
        this.logo_path = logo_path;
        this.featured_path = featured_path;
        this.state = state;
        this.pincode = pincode;
        this.country = country;
        this.rating = rating;
        this.userid = userid;
        this.shareURL = shareURL;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getLogo_path() {
        return logo_path;
    }

    public String getFeatured_path() {
        return featured_path;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getCountry() {
        return country;
    }

    public String getRating() {
        return rating;
    }

    public String getUserid() {
        return userid;
    }

    public String getShareURL() {
        return shareURL;
    }
}
