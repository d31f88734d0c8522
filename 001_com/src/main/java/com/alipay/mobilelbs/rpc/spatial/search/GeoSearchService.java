package com.alipay.mobilelbs.rpc.spatial.search;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobilelbs.rpc.spatial.search.req.GeoSearchRequestPB;
import com.alipay.mobilelbs.rpc.spatial.search.resp.GeoSearchResponsePB;

/**
 * The place search server.
 */
public interface GeoSearchService {
    @OperationType("alipay.mobilelbs.spatial.search.placeAround")
    GeoSearchResponsePB placeAround(GeoSearchRequestPB request);
}
