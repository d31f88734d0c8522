package com.alipay.mobile.map.model.geocode;

import java.io.Serializable;

/**
 * A crossing near a place: its two roads, and the distance and direction from the place.
 */
public class Crossroad implements Serializable {
    private String firstRoadId;
    private String firstRoadName;
    private String secondRoadId;
    private String secondRoadName;
    private String distance;
    private String direction;

    public void setFirstRoadId(String firstRoadId) {
        this.firstRoadId = firstRoadId;
    }

    public void setFirstRoadName(String firstRoadName) {
        this.firstRoadName = firstRoadName;
    }

    public void setSecondRoadId(String secondRoadId) {
        this.secondRoadId = secondRoadId;
    }

    public void setSecondRoadName(String secondRoadName) {
        this.secondRoadName = secondRoadName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
