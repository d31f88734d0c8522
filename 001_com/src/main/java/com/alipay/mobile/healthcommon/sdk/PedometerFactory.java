/*
 * Holds one process-wide factory that picks a device-specific pedometer the first time
 * getPedometer runs. The Xiaomi, Samsung and Meizu support checks run in that order, and the first
 * one that passes wins. The choice is kept for all later calls, even when no check passed.
 */
package com.alipay.mobile.healthcommon.sdk;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class PedometerFactory {
    private static PedometerFactory instance;
    private Context context;
    private boolean initialized;
    private IPedometer pedometer;

    private PedometerFactory(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept.
     */
    public static PedometerFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (PedometerFactory.class) {
                if (instance == null) {
                    instance = new PedometerFactory(context);
                }
            }
        }
        return instance;
    }

    public final IPedometer getPedometer() {
        if (!this.initialized) {
            synchronized (this) {
                // initialized is set even when no check passes. Later calls then return null
                // without probing again.
                if (!this.initialized) {
                    LoggerFactory.getTraceLogger().info("PedometerFactory", "initThirdpartyPedometer");
                    if (XiaomiPedometer.isDeviceSupported()) {
                        this.pedometer = new XiaomiPedometer(this.context);
                    } else if (SamsungPedometer.isDeviceSupported()) {
                        this.pedometer = new SamsungPedometer(this.context);
                    } else if (MeizuPedometer.isDeviceSupported(this.context)) {
                        this.pedometer = new MeizuPedometer(this.context);
                    }
                    this.initialized = true;
                }
            }
        }
        return this.pedometer;
    }
}
