/*
 * Timer task created by setStartupPending(true) that fires after the CPU-based timeout. If startup
 * is still pending and no debugger is attached, it takes one of two paths. It only sends a monitor
 * report when the app reached onResume, went to the background and still has live activities.
 * Otherwise it calls handlePendingOnStartup, which records the hang, reports it and kills the
 * process. The pending flag, counters and boot details come from the shared StartupSafeguard.
 */
package com.alipay.mobile.quinox.startup;

import android.os.Debug;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ThreadDumpUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 监视Pending的Task
 * 
 */
class StartupPendingMonitorTask implements Runnable {
	final int cpuFreq;
	final int timeOut;
	final StartupSafeguard safeguard;

	StartupPendingMonitorTask(StartupSafeguard safeguard, int cpuFreq, int timeOut) {
		this.safeguard = safeguard;
		this.cpuFreq = cpuFreq;
		this.timeOut = timeOut;
	}
	
	@Override
	public void run() {
		if (!safeguard.startupPending.get() || Debug.isDebuggerConnected()) {
			// pending cancel, or debugConnected
		} else {
			// All three conditions must hold for the report-only path. didOnResumeBefore is reset
			// when monitoring starts, so only an onResume seen after that start counts.
			if (ActivityLifecycleCallback.isApplicationInBackground() && ActivityLifecycleCallback.didOnResumeBefore && ActivityLifecycleCallback.sAlive > 0) {
				// The flag is cleared directly rather than through setStartupPending(false). A
				// later setStartupPending(false) therefore finds it already false and does
				// nothing, so no idle handler is added and the startup record counters stay as
				// they are.
				safeguard.startupPending.compareAndSet(true, false);
				safeguard.startupPendingCount--;
				TraceLogger.i(StartupSafeguard.TAG, "End startup_pending_monitor, count=" + safeguard.startupPendingCount + ", App is in background, no handle no report.");
				Map<String, String> params = new HashMap<String, String>();
				params.put("bootFinish", String.valueOf(safeguard.bootFinish));
				if (!TextUtils.isEmpty(safeguard.finalClassName)) {
					params.put("finalClassName", safeguard.finalClassName);
				}
				try {
					// Captures the main thread's stack at the moment of the timeout. Any failure
					// while building these params is only logged, and the report is still sent
					// with what was collected.
					String stackTraceString = safeguard.getStackTraceString(new WeakReference<Thread>(Looper.getMainLooper().getThread()), false);
					if (!TextUtils.isEmpty(stackTraceString)) {
						params.put("stack", stackTraceString);
					}
					params.put("fg", String.valueOf(ActivityLifecycleCallback.isApplicationInForeground()));
					params.put("bg", String.valueOf(ActivityLifecycleCallback.isApplicationInBackground()));
				} catch (Throwable e) {
					TraceLogger.w(StartupSafeguard.TAG, e);
				}
				// Uses monitorCode, which keeps this background case apart from the
				// pendingReportCode that handlePendingOnStartup sends.
				MonitorLogger.mtBizReport(safeguard.bizFrame, safeguard.startupDeadEvent, safeguard.monitorCode, params);
				ThreadDumpUtil.logAllThreadsTraces();
				MonitorLogger.flush(true);
			} else {
				safeguard.startupPendingCount--;
				TraceLogger.i(StartupSafeguard.TAG, "End startup_pending_monitor, count=" + safeguard.startupPendingCount);
				// Pending handle
				safeguard.handlePendingOnStartup(cpuFreq, timeOut);
			}
		}
	}

}
