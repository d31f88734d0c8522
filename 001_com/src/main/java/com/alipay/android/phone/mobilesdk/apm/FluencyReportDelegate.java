/*
 * Cyclical Tianyan report delegate that always returns the fluency usage bundle of the agent it
 * was built with, ignoring the callback's arguments.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;
import android.os.Bundle;

import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

final class FluencyReportDelegate implements TianyanMonitorDelegator.CyclicalReportDelegate {
    final APMAgentImpl agent;

    FluencyReportDelegate(APMAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public final Bundle onCyclicalReport(String str, Context context, long j) {
        return APMAgentImpl.obtainFluencyUsage(this.agent);
    }
}
