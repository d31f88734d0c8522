/*
 * Detects a stalled main thread with a timer job. Each doJob saves the tick count and posts
 * ANRTickTask to the main looper. If the next doJob finds the count unchanged, the tick never ran,
 * and the job captures the main thread stack as an ANRError. An early event 1000 may be sent on
 * stalled runs below a threshold, and event 1114 when the stall count reaches it. Static stack
 * strings stop the same stack from being reported again.
 */
package com.alipay.android.phone.mobilesdk.apm.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;
import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.LowEndDeviceUtil;
import com.alipay.mobile.common.logging.util.avail.ExceptionCollector;

import java.util.HashMap;
import java.util.Map;

public class ANRWatchDog extends APMTimerJob {
    private static final String logTag = ANRWatchDog.class.getSimpleName();
    /**
     * Stack last sent as a 1114 report; a new 1114 needs a different stack.
     */
    private static String lastStack = "";
    /**
     * Stack last sent in any report; an early 1000 needs a stack different from both fields.
     */
    private static String lastReportedStack = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Consecutive stalled runs; reset to 0 whenever the tick is seen to have advanced.
     */
    private volatile int waitCount = 0;
    volatile int tickCount = 0;
    /**
     * Starts at -1, which tickCount (0 to 9) never equals, so the first run always counts as
     * progress.
     */
    private volatile int lastTickCount = -1;
    private final Runnable tickRunnable = new ANRTickTask(this);

    /**
     * Finds the logging library's exception handler by reflection and asks it for extra
     * information on the throwable. Any failure, including a missing class, is logged and yields
     * null, which callers skip through TextUtils.isEmpty.
     */
    private static String reflectExceptionInfo(Throwable th) {
        String str = null;
        try {
            Class cls = Class.forName("com.alipay.mobile.common.logging.impl.StatisticalExceptionHandler");
            str = (String) cls.getDeclaredMethod("getExternalExceptionInfo", new Class[]{Throwable.class}).invoke(cls.getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]), new Object[]{th});
        } catch (Throwable th2) {
            LoggerFactory.getTraceLogger().error(logTag, th2);
        }
        return str;
    }

    @Override
    public final void doJob() {
        // The main thread has not run the tick since the last check, unless a debugger is attached
        if (this.tickCount != this.lastTickCount || (APMUtil.isDebuggable() && Debug.isDebuggerConnected())) {
            // Progress, or a paused debugger, starts the stall count over.
            this.waitCount = 0;
        } else {
            boolean isLowEndDevices = LowEndDeviceUtil.isLowEndDevices(LoggerFactory.getLogContext().getApplicationContext());
            // Low-end devices must stay stalled for more runs before the 1114 report: threshold 3
            // instead of 1.
            int countCheck = isLowEndDevices ? 3 : 1;
            LoggerFactory.getTraceLogger().error(logTag, new StringBuilder("countCheck:").append(countCheck).toString());
            LoggerFactory.getTraceLogger().error(logTag, "waitCount:" + this.waitCount);
            // The stack is captured and logged on every stalled run, even when nothing is
            // reported.
            ANRError newMainOnly = ANRError.NewMainOnly();
            LoggerFactory.getTraceLogger().error("automationanr", "Force Start parse for automation");
            LoggerFactory.getTraceLogger().error(logTag, "anr", newMainOnly);
            LoggerFactory.getTraceLogger().error("automationanr", "Force End parse for automation");
            String throwableToString = LoggingUtil.throwableToString(newMainOnly);
            // Trace with threshold 1: the first stalled run has waitCount 0 and may send 1000. The
            // next has waitCount 1 and sends 1114 for the same stack, because 1114 checks only
            // lastStack. Later runs with that stack match lastReportedStack and send nothing.
            if (this.waitCount == countCheck) {
                if (throwableToString != null && !throwableToString.equals(lastStack)) {
                    lastStack = throwableToString;
                    lastReportedStack = throwableToString;
                    long currentTimeMillis = System.currentTimeMillis();
                    Map hashMap = new HashMap();
                    hashMap.put("stackFrame", throwableToString);
                    hashMap.put("anrTime", String.valueOf(currentTimeMillis));
                    String reflectExceptionInfo = reflectExceptionInfo(newMainOnly);
                    if (!TextUtils.isEmpty(reflectExceptionInfo)) {
                        hashMap.put("bundleUpdates", reflectExceptionInfo);
                    }
                    LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_ANR", "1114", hashMap);
                    LoggerFactory.getTraceLogger().error(logTag, "report:1114");
                    ExceptionCollector.getInstance(LoggerFactory.getLogContext().getApplicationContext()).recordException("ANR");
                }
            } else if (!(throwableToString == null || throwableToString.equals(lastReportedStack) || throwableToString.equals(lastStack))) {
                lastReportedStack = throwableToString;
                long currentTimeMillis2 = System.currentTimeMillis();
                Map hashMap2 = new HashMap();
                hashMap2.put("stackFrame", throwableToString);
                hashMap2.put("anrTime", String.valueOf(currentTimeMillis2));
                String reflectExceptionInfo2 = reflectExceptionInfo(newMainOnly);
                if (!TextUtils.isEmpty(reflectExceptionInfo2)) {
                    hashMap2.put("bundleUpdates", reflectExceptionInfo2);
                }
                LoggerFactory.getMonitorLogger().mtBizReport("BIZ_APM", "APM_ANR", "1000", hashMap2);
                LoggerFactory.getTraceLogger().error(logTag, "report:1000");
            }
            // Counted after reporting, so the first stalled run is checked with waitCount 0.
            this.waitCount++;
        }
        // Saving the count and posting a fresh tick on every run, stalled or not, gives the next
        // run something to compare.
        this.lastTickCount = this.tickCount;
        this.mainHandler.post(this.tickRunnable);
    }
}
