/*
 * Reacts to the health data store's connection events for a SamsungPedometer, choosing what to do
 * from a map of permission keys to booleans. When no entry is FALSE, it reads the step count. When
 * an entry is FALSE and the pedometer's requesting flag is set, it prompts on the current top
 * activity and hands the outcome to permissionResultListener. Failure, disconnection, a FALSE
 * entry with no request pending, and exceptions all end in cancelPendingRead.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.app.Activity;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.util.Map;

final class PermissionConnectionListener implements HealthDataStore.ConnectionListener {
    /**
     * Shared owner of the store, permission keys, flags and listeners that every callback here
     * reads and updates.
     */
    final SamsungPedometer pedometer;

    PermissionConnectionListener(SamsungPedometer pedometer) {
        this.pedometer = pedometer;
    }

    @Override
    public final void onConnected() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#Health data service is connected.");
        HealthPermissionManager healthPermissionManager = new HealthPermissionManager(this.pedometer.healthDataStore);
        try {
            Map<HealthPermissionManager.PermissionKey, Boolean> permissionMap = healthPermissionManager.a(this.pedometer.permissionKeys);
            // No FALSE value means every queried key is granted; an empty map also passes this
            // check.
            if (!permissionMap.containsValue(Boolean.FALSE)) {
                // The success report and SDK enable happen only while a request is pending;
                // otherwise the step count is read without notifying anyone.
                if (this.pedometer.requesting) {
                    SamsungPedometer.clearRequesting(this.pedometer);
                    SamsungPedometer.setUserSdkEnable(this.pedometer.context, true);
                    if (this.pedometer.permissionListener != null) {
                        this.pedometer.permissionListener.onPermissionResult(true, 0);
                        // The listener is cleared after one call, so it hears the result once.
                        SamsungPedometer.clearPermissionListener(this.pedometer);
                    }
                    LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#already has Permission no need Alert !!!");
                }
                SamsungPedometer.readStepCount(this.pedometer);
            } else if (this.pedometer.requesting) {
                // The flag is cleared before prompting, so a later reconnect with permissions
                // still missing takes the else branch instead of prompting again.
                SamsungPedometer.clearRequesting(this.pedometer);
                // The prompt's outcome arrives in permissionResultListener, not here.
                healthPermissionManager.a(this.pedometer.permissionKeys, (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get()).a(this.pedometer.permissionResultListener);
            } else {
                // Permissions are missing and nothing requested them, so the SDK is marked
                // disabled and the read is abandoned.
                SamsungPedometer.setUserSdkEnable(this.pedometer.context, false);
                this.pedometer.cancelPendingRead();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "SDK#Permission setting fails", e);
            this.pedometer.cancelPendingRead();
        }
    }

    @Override
    public final void onConnectionFailed(HealthConnectionErrorResult healthConnectionErrorResult) {
        LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#Health data service is not available.");
        // Passes the error result to the pedometer before cancelPendingRead runs.
        SamsungPedometer.onConnectionFailed(this.pedometer, healthConnectionErrorResult);
        this.pedometer.cancelPendingRead();
    }

    @Override
    public final void onDisconnected() {
        LoggerFactory.getTraceLogger().info("PedoMeter", "SDK#Health data service is disconnected.");
        this.pedometer.cancelPendingRead();
    }
}
