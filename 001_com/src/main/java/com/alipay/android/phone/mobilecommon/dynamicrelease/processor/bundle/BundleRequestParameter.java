/*
 * Builds the request parameter for the BUNDLE resource type. It carries the bundle version from
 * the log context and, when BundleUpdateQuery reports updated bundle keys, one id/version pair per
 * key, split by BundleHelper.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.bundle.tools.BundleHelper;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceParam;

import java.util.ArrayList;
import java.util.Set;

public final class BundleRequestParameter implements DynamicReleaseRequestParameter {
    Context context;

    public BundleRequestParameter(Context context) {
        this.context = context;
    }

    @Override // com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseRequestParameter
    public final DynamicResourceParam getRequestParam() {
        DynamicResourceParam dynamicResourceParam = new DynamicResourceParam();
        dynamicResourceParam.bizType = DynamicResourceBizType.BUNDLE;
        dynamicResourceParam.updateVersion = LoggerFactory.getLogContext().getBundleVersion();
        Set<String> updateBundleKeys = BundleUpdateQuery.getUpdateBundleKeys(this.context);
        // A null or empty key set leaves dynamicResourceIdv unset rather than an empty list, so
        // the request then carries only the type and the version.
        if (updateBundleKeys != null && !updateBundleKeys.isEmpty()) {
            // Sized to the key count, since the loop adds exactly one entry per key.
            dynamicResourceParam.dynamicResourceIdv = new ArrayList(updateBundleKeys.size());
            for (String str : updateBundleKeys) {
                DynamicResourceIdv dynamicResourceIdv = new DynamicResourceIdv();
                dynamicResourceIdv.resId = BundleHelper.keyToName(str);
                dynamicResourceIdv.resVersion = BundleHelper.keyToVersion(str);
                dynamicResourceParam.dynamicResourceIdv.add(dynamicResourceIdv);
            }
        }
        return dynamicResourceParam;
    }
}
