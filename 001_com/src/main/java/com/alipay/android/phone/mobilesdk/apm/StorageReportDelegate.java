/*
 * Cyclical Tianyan delegate, registered in the push process, that builds a new StorageProcessor
 * for each report.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.storage.StorageProcessor;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

final class StorageReportDelegate implements TianyanMonitorDelegator.CyclicalReportDelegate {
    final APMAgentImpl agent;

    StorageReportDelegate(APMAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public final Bundle onCyclicalReport(String str, Context context, long j) {
        // Measures with the agent's context, not the context passed to the callback.
        return new StorageProcessor().getStorageUsage(this.agent.context);
    }
}
