/*
 * Builds one behavior event per instance from added extra parameters. On commit it stamps the
 * event with a fixed behaviour tag, the logger type as seed ID and a cached brand#ROM device
 * string, then logs the event plus a trace line. Static counters shared by all instances trigger a
 * config reload and app-log flush on every 17th commit in the external process, and a pedometer
 * log flush and upload on every 49th commit in any process.
 */
package com.alipay.mobile.healthcommon.log;

import android.os.Build;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.LoggingUtil;

public class MdapLogger {
    private static int extProcessLogCount = 0;
    private static int logCount = 0;
    private static String deviceInfo;

    private String logType;
    private Behavor behavor = new Behavor();

    public MdapLogger(String type) {
        this.logType = type;
    }

    public static String getDeviceInfo() {
        // Computed on first use and cached for the process. The brand is lower-cased and joined to
        // the ROM version with '#'.
        if (deviceInfo == null)
            deviceInfo = android.os.Build.BRAND.toLowerCase() + "#" + LoggerFactory.getDeviceProperty().getRomVersion();
        return deviceInfo;

    }

    public final MdapLogger addParam(String key, Object obj) {
        // Null values are stored as empty strings.
        behavor.addExtParam(key, obj == null ? "" : obj.toString());
        return this;
    }

    public final void commit() {
        behavor.setBehaviourPro("pedometer");
        behavor.setSeedID(this.logType);
        behavor.setParam3(getDeviceInfo());
        LoggerFactory.getBehavorLogger().event(null, behavor);
        StringBuilder msg = new StringBuilder("MdapLogger");
        msg.append(", type: ").append(this.logType);
        LoggingUtil.fillBufferWithParams(msg, behavor.getExtParams(), null);
        LoggerFactory.getTraceLogger().info("PedoMeter", msg.toString());

        if (LoggerFactory.getProcessInfo().isExtProcess()) {
            // The counter must pass 16 before it resets, so the seventeenth commit in the external
            // process triggers the reload and flush, and counting restarts from zero.
            if (++extProcessLogCount > 16) {
                extProcessLogCount = 0;
                ConfigModel.reloadAllConfigsInExtProc("time_to_trigger");
                LoggerFactory.getLogContext().flush("applog", false);
            }
        }

        // In the same way, the 49th commit flushes the pedometer log and requests an upload after
        // sync.
        if (++logCount > 48) {
            logCount = 0;
            LoggerFactory.getLogContext().flush("pedometer", false);
            LoggerFactory.getLogContext().uploadAfterSync("pedometer");
        }
    }
}
