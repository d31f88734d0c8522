/*
 * Holds a business name and a list of resource identifiers and turns them into a
 * DynamicResourceParam for a resource-type dynamic-release request. The request is tagged with the
 * app's current bundle version from the log context.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

import java.util.List;

public final class ResourceRequestParameter implements DynamicReleaseRequestParameter {
    List<DynamicResourceIdv> resources;
    String business;
    Context context;

    public ResourceRequestParameter(Context context, String business, List<DynamicResourceIdv> resources) {
        this.context = context;
        this.business = business;
        this.resources = resources;
    }

    /**
     * Builds a new object on each call. The resource list is assigned by reference, so later
     * changes to the list also show in any param already built.
     */
    public final DynamicResourceParam getRequestParam() {
        DynamicResourceParam resourceParam = new DynamicResourceParam();
        resourceParam.bizType = DynamicResourceBizType.RESOURCE;
        resourceParam.updateVersion = LoggerFactory.getLogContext().getBundleVersion();
        resourceParam.dynamicResourceIdv = this.resources;
        resourceParam.business = this.business;
        // Fixed at 1 for every request this class builds.
        resourceParam.checkNew = 1;
        return resourceParam;
    }
}
