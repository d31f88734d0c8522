package com.alipay.mobilelbs.rpc.geo;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobilelbs.rpc.geo.req.GeocodeRequest;
import com.alipay.mobilelbs.rpc.geo.req.ReGeocodeRequest;
import com.alipay.mobilelbs.rpc.geo.resp.GeocodeResponse;
import com.alipay.mobilelbs.rpc.geo.resp.ReGeocodeResponse;

/**
 * The geocoding server: places for an address, and what lies at a point.
 */
public interface GeocodeService {
    @OperationType("alipay.mobilelbs.geo.service.geocode")
    GeocodeResponse geocode(GeocodeRequest request);

    @OperationType("alipay.mobilelbs.geo.service.regeocodeAll")
    ReGeocodeResponse regeocodeAll(ReGeocodeRequest request);

    @OperationType("alipay.mobilelbs.geo.service.reverse")
    ReGeocodeResponse reverse(ReGeocodeRequest request);
}
