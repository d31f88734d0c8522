/*
 * Handles the answer to the permission prompt started by PermissionConnectionListener. If any
 * returned key maps to FALSE, the SDK is marked disabled, the listener gets (false, 1) and the
 * pending read is cancelled. Otherwise the SDK is enabled, the listener gets (true, 0) and the
 * step count is read.
 */
package com.alipay.mobile.healthcommon.sdk;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.Map;

final class PermissionResultListener implements HealthResultHolder.ResultListener {
    final SamsungPedometer pedometer;

    PermissionResultListener(SamsungPedometer pedometer) {
        this.pedometer = pedometer;
    }

    @Override
    public final void onResult(HealthResultHolder.BaseResult baseResult) {
        // The cast assumes this listener is attached only to a permission request.
        HealthPermissionManager.PermissionResult permissionResult = (HealthPermissionManager.PermissionResult) baseResult;
        LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#Permission callback is received.");
        Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = HealthPermissionManager.a(permissionResult.a);
        TraceLogger traceLogger = LoggerFactory.getTraceLogger();
        // The appended boolean is true only when no permission was refused.
        StringBuilder builder = new StringBuilder("SDK#\u8bf7\u6c42\u6743\u9650\u7ed3\u679c : ").append(!resultMap.containsValue(Boolean.FALSE));
        traceLogger.info("PedoMeter", builder.toString());
        if (resultMap.containsValue(Boolean.FALSE)) {
            SamsungPedometer.setUserSdkEnable(this.pedometer.context, false);
            if (this.pedometer.permissionListener != null) {
                this.pedometer.permissionListener.onPermissionResult(false, 1);
                // The listener is cleared after one call, so a later result does not notify it
                // again.
                SamsungPedometer.clearPermissionListener(this.pedometer);
            }
            this.pedometer.cancelPendingRead();
            // The return keeps the grant branch and the step read from running after a refusal.
            return;
        }
        SamsungPedometer.setUserSdkEnable(this.pedometer.context, true);
        if (this.pedometer.permissionListener != null) {
            this.pedometer.permissionListener.onPermissionResult(true, 0);
            SamsungPedometer.clearPermissionListener(this.pedometer);
        }
        SamsungPedometer.readStepCount(this.pedometer);
    }
}
