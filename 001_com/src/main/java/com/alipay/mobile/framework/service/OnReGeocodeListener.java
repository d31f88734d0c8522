package com.alipay.mobile.framework.service;

import com.alipay.mobile.map.model.geocode.ReGeocodeResult;

/**
 * Hears the address found for a location (null when none was).
 */
public interface OnReGeocodeListener {

    void onReGeocoded(ReGeocodeResult result);
}
