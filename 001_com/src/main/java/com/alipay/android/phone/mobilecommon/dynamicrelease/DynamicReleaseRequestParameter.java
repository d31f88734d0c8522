package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

/**
 * Gives the request part of one resource type for the union resource RPC.
 */
public interface DynamicReleaseRequestParameter {
    DynamicResourceParam getRequestParam();
}
