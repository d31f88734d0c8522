package com.alipay.mobile.framework.service;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.map.model.LatLonPoint;
import com.alipay.mobile.map.model.geocode.GeocodeResult;

import java.util.List;

/**
 * Addresses for places and places for addresses.
 */
public abstract class GeocodeService extends ExternalService {

    public abstract List<GeocodeResult> geocode(String address);

    public abstract void reverse(LatLonPoint point, float radius, String bizType, int level, OnReGeocodeListener listener);
}
