/*
 * Serves the binder call in the hosting service's process. It asks CyclicalReportDispatcher for
 * reports up to the given timestamp, using the service's application context, and returns the
 * report bundles without their keys.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class APMInnerService$APMStub extends IAPMInnerService$Stub {
    final APMInnerService innerService;

    APMInnerService$APMStub(APMInnerService aPMInnerService) {
        this.innerService = aPMInnerService;
    }

    @Override // com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService
    public List<Bundle> obtainExtraUsages(long tillTimeStamp) {
        LoggerFactory.getTraceLogger().info("APMInnerService", "obtainExtraUsages");
        Map<String, Bundle> obtainRes = CyclicalReportDispatcher.onCyclicalReport(this.innerService.getApplicationContext(), tillTimeStamp);
        // A null or empty map yields null rather than an empty list; onTransact writes that as a
        // null typed list, and the proxy reads it back as null.
        if (obtainRes == null || obtainRes.size() == 0) {
            return null;
        }
        List<Bundle> bundleList = new ArrayList<>();
        // The keys are dropped, and the list order follows the map's iteration order.
        for (Map.Entry<String, Bundle> entry : obtainRes.entrySet()) {
            bundleList.add(entry.getValue());
        }
        return bundleList;
    }
}
