/*
 * Decides whether the memory utility should dump the heap on out-of-memory, and runs a one-time
 * startup routine. setup reads the "OOMErrorDumpV" config, feeds it to processConfig, and
 * subscribes so that later synced values for that key are processed the same way. It also queues
 * an asynchronous MemoryUtil.clear and, on devices whose model contains "X6Plus", disables a
 * listed component. The initialized flag, checked under the class lock, makes these steps run once
 * per process.
 */
package com.alipay.mobile.framework.exception;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.base.config.ChannelConfig;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MemoryUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OOMErrorConfig {
    private static volatile boolean initialized = false;

    /**
     * The value is a comma-separated list of product versions, and the dump flag is turned on only
     * when the current product version matches one entry exactly. For example, "10.1,10.2" with
     * version "10.2" enables it, and with version "10.3" disables it. A null or empty value leaves
     * the flag untouched.
     */
    static void processConfig(String value) {
        try {
            if (value != null && value.length() > 0) {
                boolean enableDumpHeap = false;
                // split does not trim entries, so " 10.2" would not match "10.2".
                String[] versions = value.split(",");
                String version = LoggerFactory.getLogContext().getProductVersion();
                for (String target : versions) {
                    if (target.equals(version)) {
                        enableDumpHeap = true;
                    }
                }
                MemoryUtil.setShouldDumpOOMHeap(enableDumpHeap);
            }
            // Dev or test release types and debug builds then force the dump on, overriding the
            // version list. A failure in this block is logged without undoing the flag already set
            // from the list.
            try {
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ChannelConfig.class.getName());
                LoggerFactory.getTraceLogger().debug("OOMErrorConfig.processConfig()", "releaseType:" + AppInfo.getInstance().getReleaseType());
                if ("dev".equalsIgnoreCase(AppInfo.getInstance().getReleaseType()) || "test".equalsIgnoreCase(AppInfo.getInstance().getReleaseType())) {
                    MemoryUtil.setShouldDumpOOMHeap(true);
                }
                if (LogUtil.isDebug()) {
                    MemoryUtil.setShouldDumpOOMHeap(true);
                }
            } catch (Throwable tr) {
                LoggerFactory.getTraceLogger().warn("OOMErrorConfig.processConfig()", tr);
            }
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().warn("OOMErrorConfig.processConfig()", tr);
        }
    }

    /**
     * The class lock is held for the whole body, so a second caller waits for the first to finish
     * instead of running setup at the same time.
     */
    public static void setup() {
        synchronized (OOMErrorConfig.class) {
            if (!initialized) {
                try {
                    ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                    processConfig(configService.getConfig("OOMErrorDumpV"));
                    // getKeys names only "OOMErrorDumpV", so a synced change to that key re-runs
                    // processConfig with the new value.
                    configService.registerSyncReceiverListener(new ConfigService.SyncReceiverListener() {
                        @Override
                        public final List<String> getKeys() {
                            List<String> result = new ArrayList<String>();
                            result.add("OOMErrorDumpV");
                            return result;
                        }

                        @Override
                        public final void onSyncReceiver(String key, String value) {
                            if ("OOMErrorDumpV".equals(key)) {
                                processConfig(value);
                            }
                        }
                    });

                    AsyncTaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            MemoryUtil.clear();
                        }
                    }, "OOMErrorConfig.clear");
                } catch (Throwable throwable) {
                    LoggerFactory.getTraceLogger().warn("OOMErrorConfig.setup()", throwable);
                }


                // The flag is set after the config block even when that block threw, so a failed
                // config lookup is not retried by later setup calls.
                initialized = true;
                try {
                    if (Build.MODEL.contains("X6Plus")) {
                        for (String item : new String[] {"org.zenlevan.android.ipp.binder.IppService"}) {
                            if (!TextUtils.isEmpty(item)) {
                                try {
                                    Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
                                    ComponentName componentName = new ComponentName(context, item);
                                    PackageManager pm = context.getPackageManager();
                                    // The setting is written only when the component is not
                                    // already disabled, and DONT_KILL_APP keeps the running
                                    // process alive while the change applies. The resulting state
                                    // is read back and logged.
                                    if (pm.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                                        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                                    }
                                    int baseSetting = pm.getComponentEnabledSetting(componentName);
                                    LoggerFactory.getTraceLogger().warn("OOMErrorConfig", componentName.getClassName() + " = " + baseSetting);
                                } catch (Throwable e) {
                                    LoggerFactory.getTraceLogger().warn("OOMErrorConfig", e);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().warn("OOMErrorConfig", e);
                }
            }
        }
    }

}
