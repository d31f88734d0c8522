/*
 * Uncaught-exception handler that logs each exception together with the process alias and the
 * current thread's name. Exceptions on the finalizer watchdog thread go only to the local log. A
 * main-thread exception is sent as a crash, flushed with true, and then ends the process. Any
 * other thread's exception is reported as a non-fatal exception and flushed with false, and the
 * process keeps running. In the push process, both kinds are reported only when the restart
 * processor allows it for the current time.
 */
package com.alipay.mobile.quinox;

import com.alipay.mobile.quinox.startup.AnomalousRestartProcessor;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.TraceLogger;

class LauncherApplication$6 implements Thread.UncaughtExceptionHandler {
    final /* synthetic */ LauncherApplication this$0;

    LauncherApplication$6(LauncherApplication application) {
        this.this$0 = application;
    }

    public void uncaughtException(Thread thread, Throwable e) {
        String processAlias = this.this$0.mProcessInfo.getProcessAlias();
        String threadName = Thread.currentThread().getName();
        String message = "Sub process ( " + processAlias + " -- " + threadName + " ) throws an UncaughtException";
        // Exact name match; this path neither uploads nor kills the process.
        if ("FinalizerWatchdogDaemon".equals(threadName)) {
            TraceLogger.e("LauncherApplication", "The exception will not be wrote and uploaded to mdap, print this message in 'applog' only. " + message, e);
        } else {
            TraceLogger.e("LauncherApplication", message, e);
            // Case-insensitive match, and the only branch that terminates the process.
            if ("main".equalsIgnoreCase(threadName)) {
                boolean shouldReport = true;
                // The processor decides only whether to report; the process is killed either way.
                if (this.this$0.mProcessInfo.isPushProcess()) {
                    shouldReport = AnomalousRestartProcessor.getInstance().shouldReportPushProcessException(System.currentTimeMillis());
                }

                if (shouldReport) {
                    MonitorLogger.sendCrash(MonitorLogger.MONITORPOINT_IGNORE_CRASH, e, (String)null);
                }

                // A crash on the main thread ends the process
                MonitorLogger.flush(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                // Reached only if killProcess has not already ended the process.
                System.exit(10);
            } else {
                boolean shouldReportOther = true;
                if (this.this$0.mProcessInfo.isPushProcess()) {
                    shouldReportOther = AnomalousRestartProcessor.getInstance().shouldReportPushProcessOtherException(System.currentTimeMillis());
                }

                if (shouldReportOther) {
                    MonitorLogger.exception(MonitorLogger.MONITORPOINT_IGNORE_CRASH, e, (String)null);
                }

                MonitorLogger.flush(false);
            }

        }
    }
}
