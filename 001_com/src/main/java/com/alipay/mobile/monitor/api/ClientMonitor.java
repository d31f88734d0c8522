package com.alipay.mobile.monitor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.MonitorContextImpl;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The monitor of this process; LauncherApplication creates it by reflection at start.
 */
public class ClientMonitor {
    private static ClientMonitor instance;
    private final Context context;
    private final MonitorContextImpl monitorContext;

    private ClientMonitor(Context context) {
        this.context = context;
        this.monitorContext = new MonitorContextImpl(context);
    }

    public static synchronized ClientMonitor createInstance(Context context) {
        if (instance == null) {
            instance = new ClientMonitor(context);
            // the adapters of this process, reached by reflection as their names say
            invokeReflectedEntry("com.alipay.mobile.tianyanadapter.logging.LoggingReflectedEntry", "onSetupLogging", context);
            invokeReflectedEntry("com.alipay.android.phone.mobilesdk.apm.ApmReflectedEntry", "onSetupMonitor", context);
        }
        return instance;
    }

    private static void invokeReflectedEntry(String className, String methodName, Context context) {
        try {
            Class.forName(className).getMethod(methodName, Context.class).invoke(null, context);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("ClientMonitor", className + "." + methodName + ": " + e);
        }
    }

    public static ClientMonitor getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    public MonitorContextImpl getMonitorContext() {
        return monitorContext;
    }

    /**
     * The "trafic_degrade_cfg" config: a JSON object of host or url to its degrade mode ("host",
     * "url"), kept in the "trafficDegrade" preferences that TrafficPowerHandler checks.
     */
    public void updateTraficDegradeCfg(String config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("trafficDegrade", Context.MODE_MULTI_PROCESS).edit();
        editor.clear();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    editor.putString(key, json.optString(key));
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("ClientMonitor", "updateTraficDegradeCfg: " + config, e);
            }
        }
        editor.commit();
    }
}
