package com.ralvelia.dahisarconnect.Model;

/**
 * A member who redeemed an offer, as CustomerParser builds it; image is the full avatar URL.
 */
public class CustomerModel {
    String firstname, lastname, image, memberId;

    public CustomerModel(String firstname, String lastname, String image, String memberId) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.image = image;
        this.memberId = memberId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getImage() {
        return image;
    }

    public String getMemberId() {
        return memberId;
    }
}
