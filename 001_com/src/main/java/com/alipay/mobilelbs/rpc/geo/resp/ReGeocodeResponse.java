package com.alipay.mobilelbs.rpc.geo.resp;

import java.util.List;

/**
 * What lies at a point (status 0 when the lookup failed).
 */
public class ReGeocodeResponse {
    public int status;
    public Regeocode regeocode;
    public List<POI> pois;
    public List<Road> roads;
    public List<RoadInter> roadInters;
}
