package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.CoverageMonitor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.TypeConfig;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

/**
 * One scheduled RPC for a single TypeConfig. A false result is reported to coverage monitoring.
 */
class DynamicReleaseLauncher$3 implements Runnable {
    final DynamicReleaseLauncher launcher;

    final Context context;
    final TypeConfig typeConfig;
    final Map callbacks;
    final boolean isForce;
    final boolean isDelay;

    DynamicReleaseLauncher$3(DynamicReleaseLauncher launcher, Context context, TypeConfig typeConfig, Map callbacks, boolean isForce, boolean isDelay) {
        this.launcher = launcher;
        this.context = context;
        this.typeConfig = typeConfig;
        this.callbacks = callbacks;
        this.isForce = isForce;
        this.isDelay = isDelay;
    }

    public void run() {
        // Runs on the executor thread and blocks on the launcher lock while another request is in
        // flight.
        boolean bReturn = this.launcher.doRpcRequest(this.context, this.typeConfig.types, this.callbacks);

        LoggerFactory.getTraceLogger().info(
                "DynamicRelease",
                "DynamicReleaseLauncher.start(" + "isForce=" + this.isForce + ", isDelay="
                        + this.isDelay + ") end. bRet=" + bReturn);
        if (!bReturn) {
            CoverageMonitor.monitorCoverage2(this.context, false);
        }
    }
}
