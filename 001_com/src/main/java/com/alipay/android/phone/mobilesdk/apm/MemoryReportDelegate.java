/*
 * Cyclical Tianyan report delegate that answers each report with MemoryMonitor.getHealthThenReset.
 * Every report therefore also resets the monitor through that call, and the callback's arguments
 * are ignored.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

final class MemoryReportDelegate implements TianyanMonitorDelegator.CyclicalReportDelegate {
    final APMAgentImpl agent;

    MemoryReportDelegate(APMAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public final Bundle onCyclicalReport(String str, Context context, long j) {
        return MemoryMonitor.getInstance().getHealthThenReset();
    }
}
