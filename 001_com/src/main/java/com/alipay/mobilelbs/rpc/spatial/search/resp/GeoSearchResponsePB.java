package com.alipay.mobilelbs.rpc.spatial.search.resp;

import com.alipay.mobilelbs.rpc.geo.resp.POIPB;
import java.util.List;

/**
 * One page of places found (status 0 when the search failed).
 */
public class GeoSearchResponsePB {
    public int status;
    public List<POIPB> pois;
    public String dtLogMonitor;
}
