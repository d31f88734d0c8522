/*
 * Extends the launcher application agent with per-process startup work. The constructor may start
 * a tracing class, but only in the main process of a debuggable build. preInit installs a crash
 * listener and creates the device and app info singletons, and postInit copies their values into
 * the log context. postInit also copies several keys from ConfigService into SharedPreferences
 * files, and registers a local receiver that repeats this on each CONFIG_CHANGE action. Each copy
 * writes only when the fetched value is non-null and differs from the stored one, after which
 * postInit logs the startup reason and schedules a one-time delayed report.
 */
package com.alipay.mobile.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.launcher.guide.CollectPaymentGuider;
import com.alipay.android.launcher.guide.GuideAliveLogger;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.ProcessInfo;
import com.alipay.mobile.common.logging.api.monitor.Performance.Builder;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.crash.ThrowableListener;
import com.alipay.mobile.framework.exception.AlipayExceptionHandlerAgent;
import com.alipay.mobile.framework.exception.OOMErrorConfig;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.liteprocess.LiteProcessServerManager;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.track.TrackIntegrator;
import com.alipay.mobile.quinox.splash.ChannelPackage;
import com.alipay.mobile.quinox.utils.LiteProcessInfo;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.androidquery.callback.BitmapAjaxCallback;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Application of Mobile Framework.
 * Each process of the application has its own application object.
 * This class should be singleton in each process(or classLoader)
 */
public class AlipayApplication extends LauncherApplicationAgent {

    /**
     * Created and registered on the first postInit call. It stays non-null afterwards, which keeps
     * later postInit calls from registering a second receiver.
     */
    private BroadcastReceiver configChangeReceiver;

	private static final String TAG = "AlipayApplication";

	/**
	 * The application is started with data in intent.
	 */
	private boolean startupWithData = false;

    /**
     * Set inside the delayed report scheduled by postInit, so that report is committed at most
     * once per instance even if postInit schedules it again.
     */
    boolean postInitLogged;

	/**
	 * Everything after super is debug-only: on a non-debuggable build the constructor returns at
	 * once. Exceptions from the debuggability check or the trace setup are caught and ignored, so
	 * tracing problems do not abort construction.
	 */
	public AlipayApplication(Application application, Object launcherApplication) {
		super(application, launcherApplication);
        try {
            if (!LoggingUtil.isDebuggable(LoggerFactory.getLogContext().getApplicationContext())) {
                return;
            }

            //设置trace生效
            LoggerFactory.getTraceLogger().info("DTrace", "start setup trace in AlipayApplication.__construct()!");
            // Tracing starts only in the process whose name equals the package name. If
            // getCurrentProcessName returns null, equalsIgnoreCase yields false and tracing is
            // skipped.
            if (getPackageName().equalsIgnoreCase(getCurrentProcessName())) {
                try {
                    // The class is loaded by name and its getInstance(Context) and start() methods
                    // are called reflectively. If the class is absent, Class.forName throws and
                    // the inner catch logs the message.
                    Class clazz = Class.forName("com.alipay.mobile.dtrace.DTrace");
                    Method getInstanceMethod = clazz.getMethod("getInstance", Context.class);
                    Method startMethod = clazz.getMethod("start");
                    getInstanceMethod.setAccessible(true);
                    // getInstance is looked up as a static method, and for a static method
                    // Method.invoke ignores the receiver argument, so passing the Class object
                    // here is harmless.
                    Object dtraceObj = getInstanceMethod.invoke(clazz, getApplicationContext());
                    startMethod.setAccessible(true);
                    startMethod.invoke(dtraceObj);
                    LoggerFactory.getTraceLogger().info("DTrace", "LauncherApplication register trace Done!");
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error("DTrace", "LauncherApplication register trace fail! " + e.getMessage());
                }
            }
        } catch (Exception e) {
        }
	}

	/**
	 * Resolves the current process name in two steps. First it calls DdmHandleAppName.getAppName
	 * through reflection. If that throws or returns an empty name, it scans the running app
	 * processes for this pid. Returns null when neither step finds a name.
	 */
	private String getCurrentProcessName() {
	    String className = "android.ddm.DdmHandleAppName";
	    String methodName = "getAppName";
	    String processName = null;
	    try {
	    	Class<?> clazz = Class.forName(className);
	    	Method m = clazz.getDeclaredMethod(methodName);
	    	processName = (String)m.invoke(clazz);
	    } catch (Exception e) {
	    	LoggerFactory.getTraceLogger().warn(TAG, e);
	    }
	    if (TextUtils.isEmpty(processName)) {
	    	int pid = android.os.Process.myPid();
	        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        // The loop stops at the first entry whose pid matches. If none matches, processName
	        // keeps the value from the reflective step, which is null or empty at this point.
	        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
	             if (appProcess.pid == pid) {
	            	 processName = appProcess.processName;
	            	 break;
	             }
	        }
		}
	    return processName;
	}

	/**
	 * @return the instance
	 */
	public static AlipayApplication getInstance() {
		// Casts the superclass singleton. This only works when the agent created for this process
		// is an instance of this class; otherwise the cast throws ClassCastException.
		return (AlipayApplication) LauncherApplicationAgent.getInstance();
	}

	/**
	 * Is the application started with data in intent.
	 *
	 * @return
	 */
	public boolean isStartupWithData() {
		return startupWithData;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onLowMemory()
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clear androidquery cache.
		// TODO Use a more radical policy?
		BitmapAjaxCallback.clearCache();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Application#onTerminate()
	 */
	@Override
	public void onTerminate() {
		// Runs the parent's termination first, then clears the micro application context's state.
		super.onTerminate();

		// clear static store
		mMicroApplicationContext.clearState();
	}

	/**
	 * Order matters here. super.postInit and the OOM setup run first, then the log context is
	 * filled from the device and app info, and only then are the config copies applied. The JIT
	 * switch, the startup-reason log and the delayed report each sit in their own try block, so a
	 * failure in one does not skip the steps after it.
	 */
	@Override
	public void postInit() {
		super.postInit();

		// Set up the OOM notification dialog.
		OOMErrorConfig.setup();

        // These read the DeviceInfo and AppInfo instances that preInit creates through
        // createInstance.
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        AppInfo appInfo = AppInfo.getInstance();

        LoggerFactory.getLogContext().setProductId(appInfo.getProductID());
        LoggerFactory.getLogContext().setProductVersion(appInfo.getmProductVersion());
        LoggerFactory.getLogContext().setReleaseType(appInfo.getReleaseType());
        LoggerFactory.getLogContext().setChannelId(appInfo.getmChannels());
        LoggerFactory.getLogContext().setClientId(deviceInfo.getClientId());
        LoggerFactory.getLogContext().setDeviceId(deviceInfo.getmDid());
        LoggerFactory.getLogContext().setLanguage(LocaleHelper.getInstance().getAlipayLocaleDes());
        TrackIntegrator.getInstance().setEntityContentTagId(com.alipay.mobile.base.commonbiz.R.id.auto_track_entityId);

		// register configChangeReceiver
        if (configChangeReceiver == null) {
            // Runs the same five copy methods that postInit calls directly, so a config push
            // updates the stored preferences while the process keeps running. The JIT switch is
            // not refreshed here; only postInit handles it.
            configChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (context == null || intent == null) {
                        return;
                    }

                    if ("com.alipay.mobile.client.CONFIG_CHANGE".equals(intent.getAction())) {
                        applyGalnoVex();
                        applyLocaleConfig();
                        applyIppBlacklist();
                        applyForegroundServiceBlacklist();
                        applyUseLogHttpClientConfig();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alipay.mobile.client.CONFIG_CHANGE");
            // Registered with LocalBroadcastManager, so only broadcasts sent through the local
            // manager in this process reach the receiver.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(configChangeReceiver, intentFilter);
        }

        // The main process serves the lite processes: their logs and the Activities over their tasks.
        if (!LiteProcessInfo.getInstance(mContext).isCurrentProcessALiteProcess()) {
            LiteProcessServerManager.registerAtServer();
        }

        // First pass of copying, using whatever config is available at startup; the receiver above
        // repeats these calls on later changes.
        applyGalnoVex();

        applyLocaleConfig();

        applyIppBlacklist();

        // android 5.0以下的未置jit/hwjit的适配开关
        try {
            if (Build.VERSION.SDK_INT < 21) {
                // The config value must be exactly "true" or "false", matched case-sensitively,
                // before anything is written. For example, "TRUE" or "1" leaves the stored flag
                // untouched, although Boolean.parseBoolean alone would accept "TRUE".
                ConfigService configService = (ConfigService) mMicroApplicationContext.findServiceByInterface(ConfigService.class.getName());
                String configStr = configService.getConfig("ShouldStopJitMTK");
                if (!TextUtils.isEmpty(configStr) && ("true".equals(configStr) || "false".equals(configStr))) {
                    SharedPreferences sp = mContext.getSharedPreferences("perf_preferences", 0);
                    // The stored default is true. With no saved entry, a config of "false" gives
                    // true != false and writes false, while "true" writes nothing.
                    boolean jitShouldStop = sp.getBoolean("ShouldStopJit", true);
                    boolean jitShouldStopNew = Boolean.parseBoolean(configStr);
                    if (jitShouldStop != jitShouldStopNew) {
                        sp.edit().putBoolean("ShouldStopJit", jitShouldStopNew).apply();
                    }
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }

        applyForegroundServiceBlacklist();

        applyUseLogHttpClientConfig();

        // 打印Manifest里定义的StartupReason信息
        try {
            // Missing or empty RecordType, ActionName and ComponentName values are each replaced
            // by "unknown". For example, a map holding only ActionName "X" yields params unknown,
            // X, unknown in both the performance record and the trace line.
            ProcessInfo processInfo = LoggerFactory.getProcessInfo();
            if (processInfo != null && processInfo.getStartupReason() != null) {
                Map startupReason = processInfo.getStartupReason();
                final Builder builder = new Builder();
                builder.setSubType("client_startup_reason");
                String recordType = (String) startupReason.get("RecordType");
                recordType = TextUtils.isEmpty(recordType) ? "unknown" : recordType;
                String actionName = (String) startupReason.get("ActionName");
                actionName = TextUtils.isEmpty(actionName) ? "unknown" : actionName;
                String componentName = (String) startupReason.get("ComponentName");
                componentName = TextUtils.isEmpty(componentName) ? "unknown" : componentName;
                builder.setParam1(recordType);
                builder.setParam2(actionName);
                builder.setParam3(componentName);
                builder.performance(PerformanceID.MONITORPOINT_PERFORMANCE);
                // Asks the log context to flush the performance category right after the record is
                // made.
                LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_PERFORMANCE, false);

                String tag = "AlipayStartupReason";
                TraceLogger.i(tag, new StringBuilder("StartupReason: RecordType(").append(recordType).append("), ActionName(")
                        .append(actionName).append("), ComponentName(").append(componentName).append(")").toString());
            }
        } catch (Throwable e) {
            TraceLogger.w("AlipayStartupReason", e);
        }

        //监控post_init耗时
        try {
            TaskScheduleService taskScheduleService = (TaskScheduleService) getMicroApplicationContext().findServiceByInterface(
                    TaskScheduleService.class.getName());
            // The report runs 10 seconds after postInit on the executor from TaskScheduleService,
            // not on the calling thread. Any throwable inside it is logged and dropped; a failure
            // to schedule is caught by the outer block.
            taskScheduleService.acquireScheduledExecutor().schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        // log only once
                        if (!postInitLogged) {
                            postInitLogged = true;
                            long nowMillis = System.currentTimeMillis();
                            Application alipayApplication = getApplicationContext();
                            long processIssueUpdateTime = CollectPaymentGuider.getProcessIssueUpdateTime(alipayApplication);
                            long volumeIssueUpdateTime = CollectPaymentGuider.getVolumeIssueUpdateTime(alipayApplication);
                            // Deltas are milliseconds since each issue time was last updated. With
                            // now at 100000 and a process update time of 40000, processDeltaL is
                            // 60000. Both the raw long and the LoggingUtil-formatted string are
                            // reported.
                            long processIssueDeltaTime = nowMillis - processIssueUpdateTime;
                            long volumeIssueDeltaTime = nowMillis - volumeIssueUpdateTime;
                            String processIssueDeltaTimeStr = LoggingUtil.formatTimespanToHHmmssSSS(processIssueDeltaTime);
                            String volumeIssueDeltaTimeStr = LoggingUtil.formatTimespanToHHmmssSSS(volumeIssueDeltaTime);
                            boolean processIssue = CollectPaymentGuider.isProblemUserByProcessIssue(alipayApplication);
                            boolean volumeIssue = CollectPaymentGuider.isProblemUserByVolumeIssue(alipayApplication);
                            // autoStart and keepAlive are int statuses from the monitor context,
                            // passed to the logger unchanged.
                            int autoStart = MonitorFactory.getMonitorContext().autoStartWhitelistStatus();
                            int keepAlive = MonitorFactory.getMonitorContext().keepAliveWhitelistStatus();
                            new GuideAliveLogger("total_postInitDelay")
                                    .addParam("processDeltaL", processIssueDeltaTime)
                                    .addParam("volumeDeltaL" , volumeIssueDeltaTime)
                                    .addParam("processDeltaS", processIssueDeltaTimeStr)
                                    .addParam("volumeDeltaS" , volumeIssueDeltaTimeStr)
                                    .addParam("processIssue" , processIssue)
                                    .addParam("volumeIssue"  , volumeIssue)
                                    .addParam("autoStart"    , autoStart)
                                    .addParam("keepAlive"    , keepAlive)
                                    .commit();
                        }
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error(TAG, e);
                    }
                }
            }, 10, TimeUnit.SECONDS);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
	}

    /**
     * Mirrors the "GalnoVex" config into a private preference. This only happens on API 15
     * and below.
     */
    final void applyGalnoVex() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 15) {
            return;
        }

        ConfigService configService = (ConfigService) mMicroApplicationContext.findServiceByInterface(ConfigService.class.getName());
        String configStr = configService.getConfig("GalnoVex");
        // A null config leaves the saved value alone, so a missing key never clears the
        // preference. Example: with "1" saved and config "0", "0" is written; a second call with
        // "0" returns at the equality check.
        if (configStr == null) {
            return;
        }

        final String kKey = "kLAPatchSwitch";
        SharedPreferences sp = mContext.getSharedPreferences("galnovex", Context.MODE_PRIVATE);
        String configStrSaved = sp.getString(kKey, "");

        if (TextUtils.equals(configStrSaved, configStr)) {
            return;
        }

        sp.edit().putString(kKey, configStr).apply();
    }

    /**
     * Copies the "localeConfig" key into the "blacklist" entry of the "localeConfig" preference
     * file, opened MODE_PRIVATE only. The value is traced before the null check, so a null value
     * is logged too.
     */
    final void applyLocaleConfig() {
        ConfigService configService = (ConfigService) mMicroApplicationContext.findServiceByInterface(ConfigService.class.getName());
        String localeConfig = configService.getConfig("localeConfig");

        LoggerFactory.getTraceLogger().info(TAG, "localeConfig = "+ localeConfig);

        if (localeConfig == null) {
            return;
        }

        final String kSPNameLocaleConfig = "localeConfig";
        final String kKeyBlacklist = "blacklist";

        SharedPreferences sp = mContext.getSharedPreferences(
                kSPNameLocaleConfig, Context.MODE_PRIVATE);
        String localeConfigSaved = sp.getString(kKeyBlacklist, "");

        if (TextUtils.equals(localeConfigSaved, localeConfig)) {
            return;
        }

        sp.edit().putString(kKeyBlacklist, localeConfig).apply();
    }

    /**
     * Handles two keys independently in the "ippBlacklist" file, opened with MODE_MULTI_PROCESS.
     * "ippBlacklist" goes to entry "blacklist" and "ippBlacklistBrand" goes to "blacklistBrand". A
     * null first key still lets the brand key be processed; a null brand key only ends the method.
     */
    final void applyIppBlacklist() {
        ConfigService configService = (ConfigService) mMicroApplicationContext.findServiceByInterface(ConfigService.class.getName());
        String ippConfig = configService.getConfig("ippBlacklist");

        LoggerFactory.getTraceLogger().info(TAG, "ippBlacklist = "+ ippConfig);

        final String kSPNameIPPConfig = "ippBlacklist";

        if (ippConfig != null) {
            final String kKeyBlacklist = "blacklist";

            SharedPreferences sp = mContext.getSharedPreferences(kSPNameIPPConfig,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            String localeConfigSaved = sp.getString(kKeyBlacklist, "");

            if (!TextUtils.equals(localeConfigSaved, ippConfig)) {
                sp.edit().putString(kKeyBlacklist, ippConfig).apply();
            }
        }


        // Uses the same ConfigService instance fetched at the top of the method.
        String ippConfigBrand = configService.getConfig("ippBlacklistBrand");

        LoggerFactory.getTraceLogger().info(TAG, "ippBlacklistBrand = "+ ippConfigBrand);

        if (ippConfigBrand == null) {
            return;
        }

        final String kKeyBlacklistBrand = "blacklistBrand";

        SharedPreferences sp = mContext.getSharedPreferences(kSPNameIPPConfig,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String localeConfigSavedBrand = sp.getString(kKeyBlacklistBrand, "");

        if (!TextUtils.equals(localeConfigSavedBrand, ippConfigBrand)) {
            sp.edit().putString(kKeyBlacklistBrand, ippConfigBrand).apply();
        }
    }

    /**
     * Same pattern as the locale copy, but the file is "ForegroundServiceBlackList", opened with
     * MODE_MULTI_PROCESS. The write happens only when the stored and fetched strings differ.
     */
    final void applyForegroundServiceBlacklist() {
        ConfigService configService = (ConfigService) mMicroApplicationContext.findServiceByInterface(ConfigService.class.getName());
        String serviceConfig = configService.getConfig("ForegroundServiceBlackList");

        LoggerFactory.getTraceLogger().info(TAG, "ForegroundServiceBlackList = "+ serviceConfig);

        if (serviceConfig == null) {
            return;
        }

        final String kSPNameIPPConfig = "ForegroundServiceBlackList";
        final String kKeyBlacklist = "blacklist";

        SharedPreferences sp = mContext.getSharedPreferences(kSPNameIPPConfig,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String localeConfigSaved = sp.getString(kKeyBlacklist, "");

        if (!TextUtils.equals(localeConfigSaved, serviceConfig)) {
            sp.edit().putString(kKeyBlacklist, serviceConfig).apply();
        }
    }

    /**
     * Copies "UseLogHttpClientConfig" into a file and entry that are both named
     * "UseLogHttpClientConfig". The local variable names echo the blacklist methods but hold this
     * key's names.
     */
    final void applyUseLogHttpClientConfig() {
        ConfigService configService = (ConfigService) mMicroApplicationContext.findServiceByInterface(ConfigService.class.getName());
        String serviceConfig = configService.getConfig("UseLogHttpClientConfig");

        LoggerFactory.getTraceLogger().info(TAG, "UseLogHttpClientConfig = "+ serviceConfig);

        if (serviceConfig == null) {
            return;
        }

        final String kSPNameIPPConfig = "UseLogHttpClientConfig";
        final String kKeyBlacklist = "UseLogHttpClientConfig";

        SharedPreferences sp = mContext.getSharedPreferences(kSPNameIPPConfig,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String localeConfigSaved = sp.getString(kKeyBlacklist, "");

        if (!TextUtils.equals(localeConfigSaved, serviceConfig)) {
            sp.edit().putString(kKeyBlacklist, serviceConfig).apply();
        }
    }

	/**
	 * The throwable listener is added before the info singletons, the exception handler agent and
	 * the channel wait are set up. postInit and recover later read the AppInfo and DeviceInfo
	 * instances created here.
	 */
	@Override
	public void preInit() {
		super.preInit();

        Application application = getApplicationContext();

        ThrowableListener.addThrowableListener(new ThrowableListener() {
            @Override
            public void handleException(Thread thread, Throwable ex) {
                try {
                    // Logs to the exception logger only when AlipayCrashHandler returns an
                    // instance, using its app id, the thread name, the exception class and the
                    // full stack trace. Anything thrown while logging is printed and swallowed, so
                    // the listener does not throw itself.
                    AlipayCrashHandler rcsCrashHandler = AlipayCrashHandler.getInstance();
                    if (rcsCrashHandler != null) {
                        LoggerFactory.getExceptionLogger().error(LogCategory.CATEGORY_EVENT, rcsCrashHandler.getAppId(),
                            thread.getName(), ex.getClass().getName(), Log.getStackTraceString(ex));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // Init IDs.
        DeviceInfo.createInstance(application.getBaseContext());
        // AppInfo receives the Application object, while DeviceInfo above receives its base
        // context.
        AppInfo.createInstance(application);

		setExceptionHandlerAgent(AlipayExceptionHandlerAgent.getInstance());

        ChannelPackage.waitForUserConform(mContext);
	}

    /**
     * Re-creates AppInfo, restores its product version, and pushes that version into the log
     * context, so later logs carry the recovered value instead of the one postInit set.
     */
    @Override
    public void recover() {
        super.recover();
        AppInfo.createInstance(getApplicationContext());
        AppInfo appInfo = AppInfo.getInstance();
        appInfo.recoverProductVersion();
        LoggerFactory.getLogContext().setProductVersion(appInfo.getmProductVersion());
    }

    /**
     * The only writer of startupWithData in this class, so the flag stays false until a caller
     * sets it here.
     */
    public void setStartupWithData(boolean startupWithData) {
		this.startupWithData = startupWithData;
	}
}
