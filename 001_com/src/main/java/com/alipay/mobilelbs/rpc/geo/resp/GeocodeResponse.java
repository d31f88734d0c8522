package com.alipay.mobilelbs.rpc.geo.resp;

import java.util.List;

/**
 * The places found for an address (status 0 when the lookup failed).
 */
public class GeocodeResponse {
    public int status;
    public List<Geocode> geocodes;
}
