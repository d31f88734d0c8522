package com.alipay.mobile.logmonitor;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.alipay.mobile.common.logging.MdapLogUploadManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerSipper;
import com.alipay.mobile.logmonitor.analysis.power.PowerDegradeManager;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficMonitor;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficRecord;
import com.alipay.mobile.logmonitor.util.sensor.PedometerMonitor;

import java.util.ArrayList;

/**
 * The monitor's worker service: every "<package>.monitor.action.*" intent of the receivers and
 * handlers is run here, one after another, on the service's own thread.
 */
public class ClientMonitorService extends Service {
    private static final String TAG = "ClientMonitorService";
    private Handler workHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleAction(intent);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, "handleAction: " + intent.getAction(), e);
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }

    final void handleAction(Intent intent) {
        String action = intent.getAction();
        String prefix = getPackageName() + ".monitor.action.";
        LoggerFactory.getTraceLogger().info(TAG, "handleAction: " + action);
        // a forwarded "<package>.monitor.command" carries a native crash to record
        if (intent.hasExtra("filePath") || intent.hasExtra("callStack")) {
            LoggerFactory.getLogContext().traceNativeCrash(intent.getStringExtra("filePath"),
                    intent.getStringExtra("callStack"), intent.getBooleanExtra("isBoot", false));
            return;
        }
        if (!action.startsWith(prefix)) {
            return;
        }
        String name = action.substring(prefix.length());
        if ("MONITOR_TRAFICPOWER".equals(name)) {
            TrafficPowerSipper.getInstance(this).reportTrafficPower();
        } else if ("sync.mdaplog".equals(name)) {
            MdapLogUploadManager uploadManager = new MdapLogUploadManager(this);
            uploadManager.syncLog();
            uploadManager.uploadLog(intent.getStringExtra("logCategory"), null);
        } else if ("power.degrade".equals(name)) {
            PowerDegradeManager.getInstance(this).checkPowerDegrade();
        } else if ("TIME_TO_COUNT_STEP".equals(name)) {
            PedometerMonitor.getInstance();
            PedometerMonitor.collect();
        } else if ("NOTE_TRAFIC_CONSUME".equals(name)) {
            ArrayList<TrafficRecord> records = intent.getParcelableArrayListExtra("TrafficRecordList");
            if (records != null) {
                TrafficMonitor monitor = TrafficMonitor.getInstance(this);
                for (TrafficRecord record : records) {
                    monitor.noteTraficConsume(record);
                }
            }
        }
    }
}
