package com.alipay.mobile.map.model;

/**
 * A search for places: around a point and/or by keywords, one page at a time, through the
 * client's own search service or the outside venue search.
 */
public class SearchPoiRequest {
    private LatLonPoint latlng;
    private String keywords;
    private int pagesize;
    private int pagenum;
    private int radius;
    private String city;
    private String types;
    private float accuracy;
    private boolean byfoursquare;

    public LatLonPoint getLatlng() {
        return latlng;
    }

    public void setLatlng(LatLonPoint latlng) {
        this.latlng = latlng;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getCity() {
        return city;
    }

    public String getTypes() {
        return types;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public boolean isByfoursquare() {
        return byfoursquare;
    }

    public void setByfoursquare(boolean byfoursquare) {
        this.byfoursquare = byfoursquare;
    }
}
