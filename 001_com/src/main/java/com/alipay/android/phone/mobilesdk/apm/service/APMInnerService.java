/*
 * A bound service that creates its binder stub in onCreate and returns that same stub to every
 * client that binds.
 */
package com.alipay.android.phone.mobilesdk.apm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class APMInnerService extends Service {
    private IAPMInnerService$Stub binder = null;

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // This is null if stub creation in onCreate threw, because the field keeps its initial
        // value.
        return this.binder;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        try {
            // The lock is on the class, so stub creation is serialized across instances, while the
            // null check is per instance.
            synchronized (APMInnerService.class) {
                if (this.binder == null) {
                    this.binder = new APMInnerService$APMStub(this);
                }
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("APMInnerService", t);
        }
    }
}
