package com.alipay.mobile.map.model.geocode;

import java.io.Serializable;

/**
 * The street and house number of a place.
 */
public class StreetNumber implements Serializable {
    private String street;
    private String number;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
