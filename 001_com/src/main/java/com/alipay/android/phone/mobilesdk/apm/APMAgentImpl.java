package com.alipay.android.phone.mobilesdk.apm;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.anr.ANRWatchDog;
import com.alipay.android.phone.mobilesdk.apm.api.APMAgent;
import com.alipay.android.phone.mobilesdk.apm.api.APMConstants;
import com.alipay.android.phone.mobilesdk.apm.memory.MemoryMonitor;
import com.alipay.android.phone.mobilesdk.apm.service.APMInnerService;
import com.alipay.android.phone.mobilesdk.apm.service.IAPMInnerService;
import com.alipay.android.phone.mobilesdk.apm.smoothness.MainLooperMonitor;
import com.alipay.android.phone.mobilesdk.apm.smoothness.SmoothnessEventHandler;
import com.alipay.android.phone.mobilesdk.apm.smoothness.UnitIdController;
import com.alipay.android.phone.mobilesdk.apm.smoothness.UnitTypeController;
import com.alipay.android.phone.mobilesdk.apm.storage.StorageProcessor;
import com.alipay.android.phone.mobilesdk.apm.util.APMTimer;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.api.APMAgentInMonitor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The APM agent of this process (bound into APMFactory and ClientMonitorAgent by
 * APMByHostClassLoader): smoothness watching, memory, storage and the extra usages another process
 * gets from APMInnerService.
 */
public class APMAgentImpl implements APMAgent, APMAgentInMonitor {
    private static final String TAG = "APMAgent";
    public static boolean mainProcessInitDone;
    public static boolean pushProcessInitDone;
    public static boolean commonInitDone;

    public final Context context;
    private ANRWatchDog anrWatchDog;
    private ServiceConnection innerConnection;
    private IAPMInnerService innerService;

    public APMAgentImpl(Application application) {
        this.context = application;
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            MemoryMonitor.getInstance().start();
        }
    }

    static void onEnterBackground(APMAgentImpl agent) {
        if (agent.anrWatchDog != null) {
            APMTimer.unregister(agent.anrWatchDog);
            agent.anrWatchDog = null;
        }
        SmoothnessEventHandler.getInstance(agent.context).saveState();
    }

    final void onEnterForeground() {
        if (anrWatchDog == null && LoggerFactory.getProcessInfo().isMainProcess()) {
            anrWatchDog = new ANRWatchDog();
            APMTimer.getInstance().registerRepeating(anrWatchDog, TimeUnit.SECONDS.toMillis(5), TimeUnit.SECONDS.toMillis(5));
        }
    }

    static Bundle obtainFluencyUsage(APMAgentImpl agent) {
        MainLooperMonitor monitor = MainLooperMonitor.getInstance(agent.context);
        String score = monitor.getAndClearScore();
        String appFluency = SmoothnessEventHandler.getInstance(agent.context).collectReport("APP");
        if (score == null && appFluency == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(APMConstants.APM_KEY_FLUENCY_USAGE, score);
        bundle.putString(APMConstants.APM_KEY_APP_FLUENCY, appFluency);
        return bundle;
    }

    static Bundle obtainStorageUsageOverview(String processName, Context context, boolean onDayFirstly) {
        if (!onDayFirstly) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(APMConstants.APM_KEY_STORAGE_USAGE, new StorageProcessor().getOverview(context));
        return bundle;
    }

    /**
     * SMOOTH_MONITOR_UNIT_TYPE / SMOOTH_MONITOR_UNIT_ID name the unit; UNIT_MONITOR_CONTROL starts
     * (UNIT_MONITOR_START) or ends (UNIT_MONITOR_END) its active time.
     */
    @Override
    public void handleSmoothnessEvent(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String type = bundle.getString("SMOOTH_MONITOR_UNIT_TYPE");
        String unitId = bundle.getString("SMOOTH_MONITOR_UNIT_ID");
        String control = bundle.getString("UNIT_MONITOR_CONTROL");
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(unitId)) {
            return;
        }
        SmoothnessEventHandler handler = SmoothnessEventHandler.getInstance(context);
        synchronized (SmoothnessEventHandler.class) {
            UnitTypeController controller = handler.typeMap.get(type);
            if (controller == null) {
                controller = new UnitTypeController(type);
                handler.typeMap.put(type, controller);
            }
            UnitIdController unit = controller.units.get(unitId);
            if (unit == null) {
                unit = new UnitIdController(unitId);
                controller.units.put(unitId, unit);
            }
            long now = SystemClock.elapsedRealtime();
            if ("UNIT_MONITOR_START".equals(control) && !unit.active) {
                unit.active = true;
                unit.lastActiveTime = now;
            } else if ("UNIT_MONITOR_END".equals(control) && unit.active) {
                unit.active = false;
                if (unit.lastActiveTime > 0) {
                    unit.totalTime += now - unit.lastActiveTime;
                }
                unit.lastActiveTime = 0;
            }
        }
    }

    @Override
    public void noteMemoryLeak(Map<String, String> event) {
        MemoryMonitor.getInstance().notifyLeak(event);
    }

    @Override
    public String obtainStorageStructure() {
        return new StorageProcessor().getFolderTree(context);
    }

    /**
     * name: the resumed page; watched as "<page>|<appId>|0" on the main thread.
     */
    @Override
    public void startSmoothnessWatch(String name) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        MainLooperMonitor.getInstance(context).start(name + "|" + name + "|0");
    }

    @Override
    public void stopSmoothnessWatch() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        MainLooperMonitor.getInstance(context).stop();
    }

    @Override
    public boolean isSmoothnessSampleWork() {
        return MainLooperMonitor.getInstance(context).useVsync;
    }

    /**
     * The cyclical reports of the main process, through APMInnerService; blocks up to 5 s for the
     * binding, so it is called off the main thread.
     */
    @Override
    public List<Bundle> obtainExtraUsages(long currentTime) {
        IAPMInnerService service = connect();
        if (service == null) {
            return null;
        }
        try {
            return service.obtainExtraUsages(currentTime);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "obtainExtraUsages", e);
            return null;
        }
    }

    private synchronized IAPMInnerService connect() {
        if (innerService != null) {
            return innerService;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        innerConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                innerService = IAPMInnerService.Stub.asInterface(binder);
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                innerService = null;
            }
        };
        try {
            Intent intent = new Intent(context, APMInnerService.class);
            if (!context.bindService(intent, innerConnection, Context.BIND_AUTO_CREATE)) {
                innerConnection = null;
                return null;
            }
            latch.await(5, TimeUnit.SECONDS);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "bind APMInnerService", e);
        }
        return innerService;
    }

    @Override
    public synchronized void disconnect() {
        if (innerConnection != null) {
            try {
                context.unbindService(innerConnection);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "disconnect", e);
            }
            innerConnection = null;
            innerService = null;
        }
    }
}
