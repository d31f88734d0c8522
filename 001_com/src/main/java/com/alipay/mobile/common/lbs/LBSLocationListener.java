package com.alipay.mobile.common.lbs;

/**
 * Hears a location fix, or why none came (an LBSLocationManagerProxy.ERROR_* code).
 */
public interface LBSLocationListener {

    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int errorCode);
}
