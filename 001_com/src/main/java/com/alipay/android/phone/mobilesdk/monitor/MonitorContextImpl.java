package com.alipay.android.phone.mobilesdk.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilesdk.monitor.handlers.ActivityLifecycleHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ClientAutoEventHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.FrameworkBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.MonitorBackgroundHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.ProcessAliveHandler;
import com.alipay.android.phone.mobilesdk.monitor.handlers.TimeTicksHandler;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.monitor.api.MonitorContext;
import com.alipay.mobile.logmonitor.analysis.ClassToBundleHandler;
import com.alipay.mobile.logmonitor.analysis.TrafficPowerHandler;
import com.alipay.mobile.logmonitor.analysis.traffic.OriginalMediaMonitor;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.logmonitor.util.MonitorSPMulti;
import com.alipay.tianyan.mobilesdk.TianyanFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator;

/**
 * The monitor of one process: builds the handlers, puts the background delegate and the time-tick
 * delegate in place, binds the Tianyan context and feeds it the activity lifecycle and the
 * framework's foreground/leave-hint broadcasts.
 */
public class MonitorContextImpl implements MonitorContext {
    static final String ACTION_BROUGHT_TO_FOREGROUND = "com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND";
    static final String ACTION_USERLEAVEHINT = "com.alipay.mobile.framework.USERLEAVEHINT";

    private static MonitorContextImpl instance;
    final Context context;

    public MonitorContextImpl(Context context) {
        this.context = context;
        instance = this;
        MonitorSPCache.createInstance(context);
        MonitorSPMulti.createInstance(context);
        TimeTicksHandler.createInstance(context);
        ClientAutoEventHandler.createInstance(context);
        ActivityLifecycleHandler.createInstance(context);
        FrameworkBackgroundHandler.createInstance(context);
        MonitorBackgroundHandler.createInstance(context);
        TrafficPowerHandler.createInstance(context);
        OriginalMediaMonitor.createInstance(context);
        ProcessAliveHandler.createInstance(context);
        TianyanMonitorDelegator.putClientAutoEventDelegate("MonitorBackground", new MonitorBackgroundDelegate(this));
        TianyanLoggingDelegator.putCommonSimpleDelegate(new TimeTickBundleDelegate(this, new ClassToBundleHandler(context)));
        if (LoggerFactory.getProcessInfo().isMainProcess()) {
            TianyanFactory.bind(new TianyanContextImpl(context));
            registerLifecycle();
            IntentFilter frameworkFilter = new IntentFilter();
            frameworkFilter.addAction(ACTION_BROUGHT_TO_FOREGROUND);
            frameworkFilter.addAction(ACTION_USERLEAVEHINT);
            LocalBroadcastManager.getInstance(context).registerReceiver(new MonitorBroadcastListener(this), frameworkFilter);
        }
        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction(Intent.ACTION_TIME_TICK);
        systemFilter.addAction(Intent.ACTION_SCREEN_ON);
        systemFilter.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            context.registerReceiver(new MonitorBroadcastReceiver(this), systemFilter);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("MonitorContextImpl", "registerReceiver", e);
        }
    }

    static MonitorContextImpl getInstance() {
        return instance;
    }

    /**
     * The activity callbacks the monitor counts started activities with.
     */
    private void registerLifecycle() {
        if (!(context instanceof Application)) {
            return;
        }
        ActivityLifecycleHandler handler = ActivityLifecycleHandler.getInstance();
        final Runnable beforeCreate = new ActivityLifecycleHandler.BeforeActivityOnCreateCallback(handler, (byte) 0);
        final Runnable beforeStart = new ActivityLifecycleHandler.BeforeActivityOnStartCallback(handler, (byte) 0);
        final Runnable afterStop = new ActivityLifecycleHandler.AfterActivityOnStopCallback(handler, (byte) 0);
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                beforeCreate.run();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                beforeStart.run();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TianyanFactory.getTianyanContext().onFrameworkActivityResume(activity.getClass().getName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                afterStop.run();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static void handleBroadcast(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)
                || Intent.ACTION_SCREEN_OFF.equals(action)) {
            TianyanLoggingStatus.acceptTimeTicksMadly();
        } else if (ACTION_BROUGHT_TO_FOREGROUND.equals(action)) {
            TianyanFactory.getTianyanContext().onFrameworkBroughtToForeground();
        } else if (ACTION_USERLEAVEHINT.equals(action)) {
            TianyanFactory.getTianyanContext().onFrameworkActivityUserLeavehint();
        }
    }

    public void autoWakeupReceiver() {
        TianyanLoggingStatus.acceptTimeTicksMadly();
    }

    public boolean notePowerConsume(BatteryModel model) {
        return TrafficPowerHandler.getInstance().notePowerConsume(model);
    }

    public void noteTraficConsume(DataflowModel model) {
        TrafficPowerHandler.getInstance().noteTrafficConsume(model);
    }

    public int autoStartWhitelistStatus() {
        return ProcessAliveHandler.getAutoStartStatus("autoStartWhitelistStatus");
    }

    public int keepAliveWhitelistStatus() {
        return MonitorSPMulti.getInstance().prefs.getInt("keepalive_status", 0);
    }
}
