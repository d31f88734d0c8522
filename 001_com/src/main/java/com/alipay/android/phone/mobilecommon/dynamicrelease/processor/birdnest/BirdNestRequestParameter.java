/*
 * Builds the request parameter for the BIRDNEST resource type: each call creates a new
 * DynamicResourceParam tagged with that type and carrying the BirdNest version reported by the
 * logging context, with no per-resource id list.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.birdnest;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

public final class BirdNestRequestParameter implements DynamicReleaseRequestParameter {
    Context context;

    public BirdNestRequestParameter(Context context) {
        this.context = context;
    }

    @Override // com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter
    public final DynamicResourceParam getRequestParam() {
        DynamicResourceParam dynamicResourceParam = new DynamicResourceParam();
        dynamicResourceParam.bizType = DynamicResourceBizType.BIRDNEST;
        // The version is read on every call, so a request built after the log context changes
        // carries the new value.
        dynamicResourceParam.updateVersion = LoggerFactory.getLogContext().getBirdNestVersion();
        return dynamicResourceParam;
    }
}
