/*
 * Runs a startup task that registers five page-scoped H5 plugin configurations with the H5
 * service, subscribes the "TINYAPP-CONFIG" long-link sync topic, installs a telephony adapter and
 * an A/B-test log lookup, starts a DeleteThread, and finally checks for duplicate main processes.
 * Every external service is looked up from the micro application context, and the steps that use
 * it are skipped when the lookup returns null. The process check runs last, and anything it throws
 * is logged instead of escaping run.
 */
package com.alipay.mobile.h5plugin;

import android.app.ActivityManager;
import android.content.Context;

import com.alipay.android.phone.mobilesdk.abtest.ABTestService;
import com.alipay.mobile.base.rpc.impl.AlipayNetTelephonyManagerAdapter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.abtest.AbtestInfoGetter;
import com.alipay.mobile.common.transport.sys.telephone.NetTelephonyManagerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.logging.TinyAppConfigSyncCallback;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigPluginValve implements Runnable {

    /**
     * Counts running processes whose name matches the configured main process name and reports
     * when more than one is found.
     */
    private void reportMulMainProcess() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        String mainProc = LoggerFactory.getProcessInfo().getMainProcessName();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Set<ActivityManager.RunningAppProcessInfo> mainProcs = new HashSet<ActivityManager.RunningAppProcessInfo>();
        // The match ignores case, so a process whose name differs from the main name only in
        // letter case is counted too.
        for (ActivityManager.RunningAppProcessInfo proc : processes) {
            if (mainProc.equalsIgnoreCase(proc.processName)) {
                mainProcs.add(proc);
            }
        }

        // Example: if two running entries carry the main process name, the size is 2. Each one's
        // name, uid and pid is written to the trace log, and one monitor trace is sent. A single
        // match or none sends nothing.
        if (mainProcs.size() > 1) {
            LoggerFactory.getTraceLogger().info("reportMulMainProcess", "got " + mainProcs.size() + " main process.");
            for (ActivityManager.RunningAppProcessInfo proc : mainProcs) {
                LoggerFactory.getTraceLogger().info("reportMulMainProcess", "procName:" + proc.processName + " uid:" + proc.uid + " pid:" + proc.pid);
            }

            // send monitor log
            LoggerFactory.getMonitorLogger().keyBizTrace("BIZ_FRAME", "FRAME_MULTI_MAIN_PROC", "1000", null);
        }
    }

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().info("ConfigPluginValve", "add h5 ConfigPlugin");
        // Each config names the bundle and plugin class to load, uses page scope, and lists the
        // events it handles as a pipe-separated string, as guideConfig shows.
        final H5PluginConfig mConfig = new H5PluginConfig();
        mConfig.bundleName = "android-phone-businesscommon-commonbiz";
        mConfig.className = "com.alipay.mobile.h5plugin.ConfigPlugin";
        mConfig.scope = "page";
        mConfig.setEvents("configService.getConfig");

        LoggerFactory.getTraceLogger().info("ConfigPluginValve", "add h5 PushWhiteListPlugin");
        final H5PluginConfig pushConfig = new H5PluginConfig();
        pushConfig.bundleName = "android-phone-businesscommon-commonbiz";
        pushConfig.className = "com.alipay.mobile.h5plugin.PushWhiteListPlugin";
        pushConfig.scope = "page";
        pushConfig.setEvents("pushwhitelist");

        final H5PluginConfig guideConfig = new H5PluginConfig();
        guideConfig.bundleName = "android-phone-businesscommon-commonbiz";
        guideConfig.className = "com.alipay.mobile.h5plugin.GuideAlivePlugin";
        guideConfig.scope = "page";
        guideConfig.setEvents("guideAlivePlugin.pageIn|guideAlivePlugin.isOptionSupport|guideAlivePlugin.getOptionStatus|guideAlivePlugin.showGuide|showAuthGuide|getAuthStatus|guideAlivePlugin.pageOut");

        LoggerFactory.getTraceLogger().info("ConfigPluginValve", "add h5 keepAlive 1");

        LoggerFactory.getTraceLogger().info("ConfigPluginValve", "add h5 ABTestPlugin");
        final H5PluginConfig abTestConfig = new H5PluginConfig();
        abTestConfig.bundleName = "android-phone-businesscommon-commonbiz";
        abTestConfig.className = "com.alipay.mobile.h5plugin.ABTestPlugin";
        abTestConfig.scope = "page";
        abTestConfig.setEvents("ABTestExperimentParam");
        abTestConfig.setEvents("ABTestExperimentList");

        LoggerFactory.getTraceLogger().info("ConfigPluginValve", "add tinyLoggingConfigPlugin");
        final H5PluginConfig tinyLoggingConfig = new H5PluginConfig();
        tinyLoggingConfig.bundleName = "android-phone-businesscommon-commonbiz";
        tinyLoggingConfig.className = "com.alipay.mobile.logging.TinyLoggingConfigPlugin";
        tinyLoggingConfig.scope = "page";
        tinyLoggingConfig.setEvents("trackerConfig");

        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                getExtServiceByInterface(H5Service.class.getName());
        // When the H5 service is absent, none of the five configs are added, and nothing is logged
        // about it.
        if (h5Service != null) {
            h5Service.addPluginConfig(mConfig);
            h5Service.addPluginConfig(pushConfig);
            h5Service.addPluginConfig(abTestConfig);
            h5Service.addPluginConfig(guideConfig);
            h5Service.addPluginConfig(tinyLoggingConfig);
            LoggerFactory.getTraceLogger().info("ConfigPluginValve", "h5Service addPluginConfig");
        }

        // This lookup goes through AlipayApplication rather than LauncherApplicationAgent. The
        // topic is registered first and then bound to its callback, and both steps use the same
        // biz name.
        LongLinkSyncService longLinkService = (LongLinkSyncService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
        if (longLinkService != null) {
            longLinkService.registerBiz("TINYAPP-CONFIG");
            longLinkService.registerBizCallback("TINYAPP-CONFIG", new TinyAppConfigSyncCallback());
        }
        // This runs whatever happened with the services above, so the adapter is always installed.
        NetTelephonyManagerFactory.setNetTelephonyManager(new AlipayNetTelephonyManagerAdapter());

        // init abTest
        final ABTestService abTestService = (ABTestService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(ABTestService.class.getName());
        // A missing service only produces a warning. The getter below is still installed and
        // handles the null case itself.
        if (null == abTestService) {
            LoggerFactory.getTraceLogger().warn("ConfigPluginValve", "ABTestService is null");
        }
        // The anonymous getter captures the final abTestService reference. For every spmID it
        // returns null when the service was not found at startup, and otherwise it delegates the
        // lookup to the service.
        LoggerFactory.getLogContext().setAbtestInfoGetter(new AbtestInfoGetter() {
            @Override
            public String getLogForSpmID(String spmID) {
                if (null != abTestService) {
                    return abTestService.getLogForSpmID(spmID);
                }
                return null;
            }
        });

        // The thread receives this instance and is started before the process check, so it runs
        // alongside that check.
        new DeleteThread(this).start();

        // Anything thrown by the process scan, including runtime errors, is caught here and logged
        // as a warning, so run still returns normally.
        try {
            reportMulMainProcess();
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn("reportMulMainProcess", t);
        }
    }
}
