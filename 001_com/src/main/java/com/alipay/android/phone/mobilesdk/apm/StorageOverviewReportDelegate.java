/*
 * Process-alive Tianyan delegate, registered by APMByHostClassLoader in the push process. It
 * passes the key, context and flag it receives to APMAgentImpl.obtainStorageUsageOverview, drops
 * the time argument and returns that bundle.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;
import android.os.Bundle;

import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

final class StorageOverviewReportDelegate implements TianyanMonitorDelegator.ProcessAliveReportDelegate {
    final APMAgentImpl agent;

    StorageOverviewReportDelegate(APMAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public final Bundle onProcessAliveReport(String str, Context context, long j, boolean z) {
        return APMAgentImpl.obtainStorageUsageOverview(str, context, z);
    }
}
