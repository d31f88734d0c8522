/*
 * Plain mutable holder for a user ID and two integer codes, auth type and wear type; until set,
 * the ints are 0 and the ID is null.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

public class SecDataModel {
    private int authType;
    private String userId;
    private int wearType;

    public int getAuthType() {
        return this.authType;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getWearType() {
        return this.wearType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWearType(int wearType) {
        this.wearType = wearType;
    }
}
