package com.alipay.mobile.map.model.geocode;

import java.io.Serializable;
import java.util.List;

/**
 * What a place is, found from its coordinates: its address and the administrative areas it lies in.
 */
public class ReGeocodeResult implements Serializable {
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String citySimpleName;
    private String district;
    private String township;
    private String adcode;
    private String formatAddress;
    private StreetNumber streetNumber;
    private boolean municipality;
    private boolean chineseMainLand;
    private boolean china;
    private boolean cache;
    private List<PoiItem> pois;
    private List<RegeocodeRoad> roads;
    private List<Crossroad> crossroads;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCitySimpleName(String citySimpleName) {
        this.citySimpleName = citySimpleName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(StreetNumber streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setMunicipality(boolean municipality) {
        this.municipality = municipality;
    }

    public void setChineseMainLand(boolean chineseMainLand) {
        this.chineseMainLand = chineseMainLand;
    }

    public void setChina(boolean china) {
        this.china = china;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public void setPois(List<PoiItem> pois) {
        this.pois = pois;
    }

    public void setRoads(List<RegeocodeRoad> roads) {
        this.roads = roads;
    }

    public void setCrossroads(List<Crossroad> crossroads) {
        this.crossroads = crossroads;
    }
}
