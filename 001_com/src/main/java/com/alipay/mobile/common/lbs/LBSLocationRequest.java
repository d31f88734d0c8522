package com.alipay.mobile.common.lbs;

/**
 * What a caller asks of the location service: once or continuous, accuracy, how old a cached fix
 * may be, time-out, callback interval, speed, address and its level, and the asking business.
 */
public class LBSLocationRequest {

    private boolean onceLocation = true;
    private boolean highAccuracy;
    private boolean needSpeed;
    private boolean needAddress;
    private long cacheTimeInterval = 30 * 1000L;
    private long timeOut = 30 * 1000L;
    private long callbackInterval = 2 * 1000L;
    private int reGeoLevel = 4;
    private String bizType;
    private LBSLocation location;

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public boolean isHighAccuracy() {
        return highAccuracy;
    }

    public void setHighAccuracy(boolean highAccuracy) {
        this.highAccuracy = highAccuracy;
    }

    public boolean isNeedSpeed() {
        return needSpeed;
    }

    public void setNeedSpeed(boolean needSpeed) {
        this.needSpeed = needSpeed;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public long getCacheTimeInterval() {
        return cacheTimeInterval;
    }

    public void setCacheTimeInterval(long cacheTimeInterval) {
        this.cacheTimeInterval = cacheTimeInterval;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public long getCallbackInterval() {
        return callbackInterval;
    }

    public void setCallbackInterval(long callbackInterval) {
        this.callbackInterval = callbackInterval;
    }

    public int getReGeoLevel() {
        return reGeoLevel;
    }

    public void setReGeoLevel(int reGeoLevel) {
        this.reGeoLevel = reGeoLevel;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /** The fix to find the address of (reverse geocoding). */
    public LBSLocation getLocation() {
        return location;
    }

    public void setLocation(LBSLocation location) {
        this.location = location;
    }
}
