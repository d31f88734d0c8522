package com.alipay.mobile.framework.service;

import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Locating the device once or continuously, with the address when asked.
 */
public abstract class LBSLocationManagerService extends ExternalService {

    public abstract LBSLocation getLastKnownLocation();

    public abstract void locationWithRequest(LBSLocationRequest request, OnLBSLocationListener listener);

    public abstract void locationWithRequest(LBSLocationRequest request, OnReGeocodeListener listener);

    public abstract void locationWithRequest(LBSLocationRequest request, OnLBSLocationListener listener, OnReGeocodeListener reGeocodeListener);

    public abstract void stopLocation(OnLBSLocationListener listener);
}
