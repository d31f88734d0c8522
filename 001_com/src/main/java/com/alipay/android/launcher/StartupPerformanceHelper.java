/*
 * Measures and reports startup and app launch timings. logStartupPerformance runs once the
 * launcher UI is up: it computes startup time from a stored "performance_startup" mark, records
 * whether this is the first start of the installed version, and hands report building to a
 * background task that adds device, upgrade, GC and, for slow starts, process and memory details
 * before sending a "time_startup" performance record. onStartApp stores the start time and track
 * id of an app being opened; onAppWindowFocusChanged, when that app's window gains focus, notifies
 * the task dispatch service and reports the launch time once per app id per process. The static
 * fields are the state shared between these calls, so onStartApp must run before the focus
 * callback for a launch to be measured.
 */
package com.alipay.android.launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.launcher.notify.LocalNotificationHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.utils.Utilz;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.performance.mainlink.MainLinkRecorder;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.splash.StartupConstants;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.SystemUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StartupPerformanceHelper {

    /**
     * Set by logStartupPerformance; stays -1 until then, which makes the reported
     * timeAfterUILaunch -1.
     */
    private static long uiLaunchTime = -1;
    /**
     * Brace-wrapped summary of the last startup, filled only in debuggable builds and only when
     * the report is sent.
     */
    public static String mStartupPerformanceData;
    /**
     * Set by onStartApp; the focus callback measures launch time from this value.
     */
    private static long appStartTime = 0L;
    /**
     * Pending launch set by onStartApp and cleared after every focus gain and on leaving to
     * background, so only the first focus after an onStartApp is matched.
     */
    private static String currentAppTrackId;
    /**
     * Only grows and ignores duplicates, so each app id is reported once per process.
     */
    private static Set<String> launchedAppIds = new HashSet<String>(); // appId set which have been launched after startup

    public static Set<String> getPreloadServices() {
        // The UI-entry start preloads nine services; any other start preloads only two
        // template-related ones.
        boolean isUILaunch = SystemUtil.isUIEntryLaunch(AlipayApplication.getInstance().getApplicationContext());
        Set<String> services = new HashSet<>();
        if (isUILaunch) {
            services.add("com.alipay.mobile.framework.service.ext.security.TaobaoBlackboxService");
            services.add("com.alipay.mobile.personalbase.service.SocialSdkContactService");
            services.add("com.alipay.android.phone.o2o.o2ocommon.services.O2oHomeService");
            services.add("com.alipay.android.phone.o2o.o2ocommon.services.O2oKoubeiService");
            services.add("com.alipay.android.phone.businesscommon.advertisement.AdvertisementService");
            services.add("com.alipay.mobile.base.scene.UserSceneService");
            services.add("com.alipay.mobile.framework.service.ext.security.DeviceService");
            services.add("com.alipay.multimedia.sound.APSoundEffectService");
            services.add("com.alipay.android.launcher.title.LauncherTitleBarGetter");
        } else {
            services.add("com.alipay.android.app.birdnest.BirdNestService");
            services.add("com.alipay.android.app.template.service.DynamicTemplateService");
        }
        return services;
    }

    public static void logStartupPerformance(final Context context, final SharedPreferences sp, final Object launcher) {
        uiLaunchTime = SystemClock.elapsedRealtime();
        final long time = SystemClock.elapsedRealtime();
        // Elapsed time since the stored mark; when the key is absent the default is the current
        // time, giving 0, which skips the recorder call below. E.g. a stored 10000 and a current
        // 13500 give 3500 ms.
        final long startupTime = time - sp.getLong("performance_startup", time);
        final boolean coldStart = sp.getBoolean("performance_startup_alive", false);

        if (startupTime > 0) {
            MainLinkRecorder.getInstance().recordClientStartupTime(startupTime);
        }
        
        boolean firstTime = true;
        try{
            // A per-version key, e.g. "1.2_startup" for versionName "1.2", reads true only until
            // this block writes false for that version; if the package lookup fails, firstTime
            // stays true.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String key = versionName+"_startup";
            firstTime = sp.getBoolean(key, true);
            if(firstTime){
                sp.edit().putBoolean(key, false).apply();
            }
        }catch(Exception e){
            LoggerFactory.getTraceLogger().error("StartupPerformance", e);
        }

        final boolean innerFirstTime = firstTime;
        boolean removeOldReport = true;
        // The report is suppressed when the tab launcher did not call login and the pause flag is
        // set, or when no startup mark was stored; the mark is removed so a later call without a
        // fresh mark does not report again.
        if( !StartupConstants.mTabLauncherCallLogin && StartupConstants.mOnPauseFlag ){
            removeOldReport = false;
        }
        if(!(sp.contains("performance_startup"))){
            removeOldReport = false;
        }else{
            // remove key
            sp.edit().remove("performance_startup").apply();
        } 
        final boolean shouldLog = removeOldReport;
        // Report building runs on the async executor; everything it needs is captured as final
        // locals first, because the anonymous Runnable can only capture effectively final
        // variables and the startup mark is already gone by the time it runs.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Performance.Builder builder = new Performance.Builder();
                builder.setSubType("time_startup");
                builder.setParam1(String.valueOf(startupTime)); //启动自己到runloop空闲时间
                // 0 marks the first start of this installed version, 1 any later start.
                builder.setParam2(String.valueOf(innerFirstTime ? 0 : 1));
                builder.setParam3(launcher.getClass().getSimpleName());

                boolean isAfterReboot = MonitorFactory.getTimestampInfo().isDeviceRebootRecently();
                boolean hasExtractBundle = StartupSafeguard.hasExtractBundles;

                try {
                    // An exception from here on skips the remaining extra parameters, but the
                    // record below is still sent when shouldLog is set.
                    AlipayUpgradeHelper instance = AlipayUpgradeHelper.getInstance(context.getApplicationContext()).init();

                    builder.addExtParam("isUpgrade", instance.isUpgrade() ? "0" : "1"); //是否第一次启动(是否已安装)
                    builder.addExtParam("coldStart", coldStart ? "1" : "0");
                    builder.addExtParam("hasLaunchAD", StartupConstants.mUILaunchWithAD?"1":"0");
                    builder.addExtParam("firstSinceReBoot", isAfterReboot ? "1" : "0");
                    builder.addExtParam("hasExtractBundles", hasExtractBundle ? "1" : "0");// 是否经历过解压
                    
                    try{

                        // Device fields are lower-cased, with "unknown" for null values; a failure
                        // here is swallowed so the remaining parameters are still added.
                        String brand = Build.BRAND == null ? "unknown" : (Build.BRAND.toLowerCase());
                        String manufacturer = Build.MANUFACTURER == null ? "unknown" : (Build.MANUFACTURER.toLowerCase());
                        String displayId = Build.DISPLAY == null ? "unknown" : (Build.DISPLAY.toLowerCase());
                        String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();
                        builder.addExtParam("phoneBrand", brand);
                        builder.addExtParam("manufacturer", manufacturer);
                        builder.addExtParam("displayId", displayId);
                        builder.addExtParam("romVersion", romVersion);
                    }catch(Throwable t){} 

                    // 记录期间GC总数
                    int gcSum = StartupSafeguard.gcSum;
                    builder.addExtParam("gcSum", String.valueOf(gcSum));

                    if(shouldLog){
                        LoggerFactory.getTraceLogger().info("StartupPerformance", "time_startup: " + String.valueOf(startupTime) + " firstTime=" + innerFirstTime + " isUpgrade=" + instance.isUpgrade() + " coldStart=" + (!coldStart) + " firstSinceReboot=" + isAfterReboot + " gcSum : "+gcSum + " hasExtractBundle=" + hasExtractBundle);
                        StringBuilder sb = new StringBuilder("time_startup: ");
                        sb.append(String.valueOf(startupTime)).append(" firstTime=").append(innerFirstTime)
                                .append(" isUpgrade=").append(instance.isUpgrade()).append(" coldStart=")
                                .append(!coldStart).append(" firstSinceReboot=").append(isAfterReboot)
                                .append(" gcSum : ").append(gcSum).append(" hasExtractBundles=").append(hasExtractBundle);
                        
                        if(LoggingUtil.isDebuggable(context)){
                            StringBuilder sbPerformance = new StringBuilder("{");
                            sbPerformance.append("'timeStartup':").append(startupTime).append(",'firstTime':").append(innerFirstTime)
                                    .append(",'isUpgrade':").append(instance.isUpgrade()).append(",'coldStart':").append(!coldStart).append("}");
                            mStartupPerformanceData = sbPerformance.toString();
                        }
                    }
                    // Runs whether or not the report is logged.
                    instance.setProductVersion();
                    // Starts slower than 6000 ms also collect running process names, each followed
                    // by ";", plus memory figures.
                    if (startupTime > TimeUnit.SECONDS.toMillis(6)) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                        if (null != processInfos) {
                            StringBuilder res = new StringBuilder(256);
                            ActivityManager.RunningAppProcessInfo item;
                            Iterator iterator = processInfos.iterator();

                            while (iterator.hasNext()) {
                                item = (ActivityManager.RunningAppProcessInfo) iterator.next();
                                if (item != null) {
                                    res.append(item.processName);
                                    res.append(";");
                                }
                            }

                            builder.addExtParam("runningProcesses", res.toString());
                        }



                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        // availMem is in bytes, so shifting right by 20 gives MB, e.g. 3221225472
                        // >> 20 = 3072.
                        builder.addExtParam("availMemory", String.valueOf(memoryInfo.availMem >> 20));
                        if (Build.VERSION.SDK_INT >= 16) {
                            builder.addExtParam("totalMemory", String.valueOf(memoryInfo.totalMem >> 20));
                        } else {
                            // Before API 16 MemoryInfo has no totalMem, so the total comes from
                            // Utilz.getTotalMemory, shifted right by 10 instead of 20.
                            builder.addExtParam("totalMemory", String.valueOf(Utilz.getTotalMemory() >> 10));
                        }
                        builder.addExtParam("isLowMemory", String.valueOf(memoryInfo.lowMemory ? 1 : 0));
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error("StartupPerformance", "isUpgrade", e);
                }
                
                // The record is sent only when shouldLog is true; the delayed notification check
                // additionally requires coldStart to be false.
                if(shouldLog){
                    LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE , builder.build());
                    if(!coldStart){
                        LocalNotificationHelper.delayToCheckShow(context, startupTime);
                    }
                }
            }
        }, "logStartupPerformance");
    
        // The flag reset and the deletion of the process start tag run on the calling thread,
        // without waiting for the background report.
        StartupConstants.mStartupFlag = false;

        try {
            File processStartFlagFile = new File(context.getFilesDir(),
                    "process_start_tag");
            // A failed delete or check is logged and does not propagate to the caller.
            if (processStartFlagFile.exists()) {
                processStartFlagFile.delete();
            }
        }catch (Throwable throwable){
            LoggerFactory.getTraceLogger().error("StartupPerformance", throwable);
        }
    }

    public static void onAppWindowFocusChanged(Object activity, boolean hasFocus){
        // Focus losses and null activities return early and leave currentAppTrackId untouched.
        if(!hasFocus || activity == null){
            return;
        }

        String appTrackId = null;
        // Only these two base activity types provide a track id; any other activity leaves it null
        // and only clears currentAppTrackId.
        if(activity instanceof BaseActivity) {
            appTrackId = ((BaseActivity)activity).getAppTrackId();
        }else if(activity instanceof BaseFragmentActivity) {
            appTrackId = ((BaseFragmentActivity)activity).getAppTrackId();
        }

        // Counts only the focus that matches the id stored by onStartApp; since currentAppTrackId
        // is cleared at the end, a later refocus without a new onStartApp does nothing.
        if(!TextUtils.isEmpty(appTrackId) && TextUtils.equals(appTrackId, currentAppTrackId)) {
            boolean isFirstFocus = !launchedAppIds.contains(appTrackId);
            // notify taskdispatch (1: window focus changed)
            TaskDispatchService dispatchService = (TaskDispatchService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                    TaskDispatchService.class.getName());
            if(dispatchService != null) {
                // Event code 1 marks window focus, as opposed to 0 sent by onStartApp.
                dispatchService.notifyStartApp(appTrackId, 1);
            }

            // log app launch
            if(isFirstFocus) {
                long currentTime = SystemClock.elapsedRealtime();
                // Time from onStartApp to this first focus of the app's window.
                long appLaunchTime = currentTime - appStartTime;
                // 从启动完成到启动应用的时间
                long timeAfterUILaunch = uiLaunchTime>0? appStartTime - uiLaunchTime:-1;

                String log = "app launch time:" + appLaunchTime + " appId:" + appTrackId + " timeAfterUILaunch:" + timeAfterUILaunch;
                LoggerFactory.getTraceLogger().info("StartupPerformance", log);
                Performance.Builder builder = new Performance.Builder();
                builder.setSubType("app_launch_time");
                builder.setParam1(appTrackId);
                builder.setParam2(String.valueOf(appLaunchTime));
                builder.setParam3(String.valueOf(timeAfterUILaunch));
                LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE , builder.build());
                // Recording the id after the report makes later launches of the same app skip
                // logging while still notifying the dispatch service.
                launchedAppIds.add(appTrackId);
            }
        }
        currentAppTrackId = null;
    }

    public static void onStartApp(String appTrackId) {
        // Overwrites any earlier pending launch, so only the latest onStartApp can be matched by
        // the focus callback.
        appStartTime = SystemClock.elapsedRealtime();
        currentAppTrackId = appTrackId;

        // notify task dispather (0: app start)
        TaskDispatchService dispatchService = (TaskDispatchService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                TaskDispatchService.class.getName());
        if(dispatchService != null) {
            dispatchService.notifyStartApp(appTrackId, 0);
        }
    }

    public static void onUserLeaveHintToBackGround() {
        // Dropping the pending id means a focus gain on returning from background is not counted
        // as a launch.
        currentAppTrackId = null;
    }

    public static void preloadOthers() {
        // 预加载多媒体服务
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface("com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService");
    }

    public static void preLoadResources() {
        String[] classNames = {
                "com.alipay.mobile.beehive.template.view.BosomPullRefreshListView",
                "com.alipay.mobile.commonui.widget.APRelativeLayout",
                "com.alipay.mobile.commonui.widget.APFrameLayout",
                "com.alipay.mobile.commonui.widget.APImageView",
                "com.alipay.mobile.commonui.widget.APView",
                "com.alipay.mobile.commonui.widget.APTextView",
                "com.alipay.mobile.mpass.badge.ui.BadgeView",
                "com.alipay.android.phone.home.widget.UserAvatarImageView",
                "android.support.v7.widget.RecyclerView",
        };

        // Resources of the listed bundles are replaced before the view classes below are loaded;
        // the first argument is passed as null.
        AlipayApplication.getInstance().getBundleContext().replaceResourcesByBundleName(null,
                "android-phone-businesscommon-tablauncher",
                "android-phone-wallet-openplatformhome",
                "android-phone-wallet-o2ohome",
                "android-phone-wallet-socialwidget",
                "android-phone-wallet-wealthhome",
                "android-phone-wallet-o2ointlhome",
                "android-phone-wallet-onsitepay");

        for (String className : classNames) {
            try {
                // Class.forName loads and initializes each class ahead of first use; a class that
                // cannot be loaded is skipped so the rest still load.
                Class.forName(className);
            } catch (Exception ignore) {
                /* do nothing */
            }
        }
    }
}
