/*
 * Adapts the AndFix Logger API to the app's logging. Each level method ignores the caller's tag,
 * writes under AlipayAndfixManager.TAG and returns 0. footprint sends an "andfix_failed"
 * key-business trace to the monitor logger. The static writeLog records a "Clean" behaviour event
 * whenever the manager clears patches.
 */
package com.alipay.euler.andfix;

import com.alipay.euler.andfix.log.Logger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.trace.TraceLogger;

public class AlipayLogger extends Logger {

    /**
     * The tag argument is dropped on every level so all AndFix output groups under one tag.
     */
    @Override
    public int verbose(String tag, String msg) {
        TraceLogger logger = LoggerFactory.getTraceLogger();
        logger.verbose(AlipayAndfixManager.TAG, msg);
        return 0;
    }

    @Override
    public int debug(String tag, String msg) {
        TraceLogger logger = LoggerFactory.getTraceLogger();
        logger.debug(AlipayAndfixManager.TAG, msg);
        return 0;
    }

    @Override
    public int info(String tag, String msg) {
        TraceLogger logger = LoggerFactory.getTraceLogger();
        logger.info(AlipayAndfixManager.TAG, msg);
        return 0;
    }

    @Override
    public int warn(String tag, String msg) {
        TraceLogger logger = LoggerFactory.getTraceLogger();
        logger.warn(AlipayAndfixManager.TAG, msg);
        return 0;
    }

    @Override
    public int error(String tag, String msg) {
        TraceLogger logger = LoggerFactory.getTraceLogger();
        logger.error(AlipayAndfixManager.TAG, msg);
        return 0;
    }

    @Override
    public int footprint(String footprint) {
        // The footprint string is the trace detail, and no extra parameter map is sent.
        LoggerFactory.getMonitorLogger().keyBizTrace("BIZ_FRAME", "andfix_failed", footprint, null);
        return 0;
    }

    /**
     * 热修复清补丁，写监控日志并上传
     *
     * @param isForce 是否强制清空补丁
     */
    public static void writeLog(boolean isForce) {
        // The hotpatch version from the log context fills both param1 and param2 of the event.
        String productVersion = LoggerFactory.getLogContext().getHotpatchVersion();
        String appVersion = productVersion;
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("dynamicrelease");
        behavor.setSeedID("HOTPATCH");
        behavor.setUserCaseID("Clean");
        behavor.setParam1(productVersion);
        behavor.setParam2(appVersion);
        behavor.setParam3("1");
        // isForce tells whether the clean came from a crash upload (true) or from the startup file
        // scan (false).
        behavor.addExtParam("isForce", String.valueOf(isForce));
        LoggerFactory.getTraceLogger().info("DynamicRelease",
                "writeLog(HOTPATCH," + productVersion + "," + appVersion + ",1," + "Clean" + ","
                        + isForce + ")");
        // The event goes out with a null first argument, and only the Behavor object carries the
        // data.
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }
}
