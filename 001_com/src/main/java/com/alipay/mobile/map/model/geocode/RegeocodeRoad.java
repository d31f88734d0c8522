package com.alipay.mobile.map.model.geocode;

import com.alipay.mobile.map.model.LatLonPoint;

import java.io.Serializable;

/**
 * A road near a place: its name, point, and distance and direction from the place.
 */
public class RegeocodeRoad implements Serializable {
    private String id;
    private String name;
    private LatLonPoint latLngPoint;
    private float distance;
    private String direction;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLatLngPoint(LatLonPoint latLngPoint) {
        this.latLngPoint = latLngPoint;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
