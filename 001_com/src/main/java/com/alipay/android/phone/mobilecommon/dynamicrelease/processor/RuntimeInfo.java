/*
 * Carries the user, product, version, channel and extra-info strings given to the constructor in
 * public mutable fields, with toString printing all five for logging.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

public final class RuntimeInfo {
    public String channelId;
    public String extraInfo;
    public String productId;
    public String productVersion;
    public String userId;

    public RuntimeInfo(String userId, String productId, String productVersion, String channelId, String extraInfo) {
        this.userId = userId;
        this.productId = productId;
        this.productVersion = productVersion;
        this.channelId = channelId;
        this.extraInfo = extraInfo;
    }

    @Override
    public final String toString() {
        // A null field prints as the text null rather than failing.
        return "RuntimeInfo{mUserId='" + this.userId + '\'' + ", mProductId='" + this.productId + '\'' + ", mProductVersion='" + this.productVersion + '\'' + ", mChannelId='" + this.channelId + '\'' + ", mExtraInfo='" + this.extraInfo + '\'' + '}';
    }
}
