/*
 * Bound service the system reaches when it runs a sync. onCreate migrates step preferences, builds
 * the shared SyncAdapter once under a lock, and posts a background task that reports gateway and
 * RPC counts; onBind then returns that adapter's binder. Because adapter is static, it outlives
 * individual service instances in the same process and is created only by the first onCreate.
 */
package com.alipay.mobile.healthcommon.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.android.phone.businesscommon.healthcommon.util.StepSPProvider;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.HealthcommonLogger;
import com.alipay.mobile.healthcommon.stepcounter.APExtStepManager;

/**
 * Service to handle Account sync. It instantiates the sync adapter and returns its
 * IBinder.
 */
public class SyncService extends Service {

    // The object that performs the sync operations
    private static SyncAdapter adapter = null;
    private static Object lock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        // adapter is null only before any onCreate in this process has run; binding then returns
        // null.
        if (adapter == null) {
            LoggerFactory.getTraceLogger().error("PedoMeter", "SyncService onBinder, adapter is null");
            return null;
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "SyncService onBinder");
        return adapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerFactory.getTraceLogger().info("PedoMeter", "SyncService onCreate");
        StepSPProvider.migrateSp(this);
        // The lock makes the null check and the assignment atomic, so concurrent creations still
        // leave exactly one adapter.
        synchronized (lock) {
            if (adapter == null)
                adapter = new SyncAdapter(this, true);
        }
        // A failure to post the reporting task is logged and doesn't stop the service from being
        // created.
        try {
            APExtStepManager.postTask(new Runnable() {
                @Override
                public void run() {
                    // Passes APGatewayUtils.useMtop() through BytetoHex.hexStringToBool and sends
                    // the result, together with the two counts, to
                    // HealthcommonLogger.reportRpcCount, on whatever thread APExtStepManager runs
                    // posted tasks.
                    HealthcommonLogger.reportRpcCount(BytetoHex.hexStringToBool(APGatewayUtils.useMtop()), APGatewayUtils.mtopCount(), APGatewayUtils.rpcCount());
                }
            });
        } catch (Throwable throwable) {
            LoggerFactory.getTraceLogger().error("PedoMeter", throwable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoggerFactory.getTraceLogger().info("PedoMeter", "SyncService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LoggerFactory.getTraceLogger().info("PedoMeter", "SyncService onStartCommand, flags: " + flags + ", startId: " + startId);
        return START_NOT_STICKY;
    }

}
