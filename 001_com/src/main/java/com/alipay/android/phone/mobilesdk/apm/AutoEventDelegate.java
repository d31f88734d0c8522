/*
 * Forwards Tianyan's background and foreground events first to the APM agent and then to the
 * memory monitor. Each callback ignores its arguments and returns null.
 */
package com.alipay.android.phone.mobilesdk.apm;

import android.content.Context;

import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

final class AutoEventDelegate implements TianyanMonitorDelegator.ClientAutoEventDelegate {
    final APMAgentImpl agent;

    AutoEventDelegate(APMAgentImpl agent) {
        this.agent = agent;
    }

    @Override
    public final Object onMonitorBackground(String str, Context context, String str2, long j) {
        // Background goes through a static method that takes the agent, while foreground calls the
        // agent directly.
        APMAgentImpl.onEnterBackground(this.agent);
        MemoryMonitor.getInstance().onUserLeave();
        return null;
    }

    @Override
    public final Object onMonitorForeground(String str, Context context, String str2, long j) {
        this.agent.onEnterForeground();
        MemoryMonitor.getInstance().onUserResume();
        return null;
    }
}
