package com.alipay.mobile.framework.service;

import com.alipay.mobile.common.lbs.LBSLocation;

/**
 * Hears a location fix, or the error code of a failed one.
 */
public interface OnLBSLocationListener {

    void onLocationUpdate(LBSLocation location);

    void onLocationFailed(int errorCode);
}
