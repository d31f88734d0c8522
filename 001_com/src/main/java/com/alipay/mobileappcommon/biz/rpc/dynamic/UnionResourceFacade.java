package com.alipay.mobileappcommon.biz.rpc.dynamic;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceRequest;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

/**
 * RPC of dynamic release: the bundles, hotpatches and resources this client should get.
 */
public interface UnionResourceFacade {
    @OperationType("alipay.client.getUnionResource")
    UnionResourceResult getUnionResource(UnionResourceRequest request);
}
