/*
 * Scheduled by setInternalPreparePending(true) once the prepare timeout expires. Every check
 * interval it samples the stack of the recorded prepare thread, or the main thread when none was
 * recorded, and treats three identical samples in a row as a stall. A stall is reported through
 * handlePendingOnInternalPrepare unless the stuck stack is inside MultiDex install. A cleared
 * pending flag or an unavailable stack ends the watch without a report.
 */
package com.alipay.mobile.quinox.startup;

import android.os.Debug;
import android.text.TextUtils;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * 监控Prepare的TimerTask
 * 
 */
class InternalPrepareMonitorTask implements Runnable {
	final StartupSafeguard safeguard;

	InternalPrepareMonitorTask(StartupSafeguard safeguard) {
		this.safeguard = safeguard;
	}

	@Override
	public void run() {
		// Nothing happens if the flag was cleared before the timer fired or a debugger is
		// attached, because a debugger pausing threads would otherwise look like a stall.
		if (!safeguard.internalPreparePending.get() || Debug.isDebuggerConnected()) {
			// pending cancel, or debugConnect
		} else {
			String lastStack = safeguard.getStackTraceString(safeguard.internalPrepareThread, true);
			// 取不到栈则不监控
			if (TextUtils.isEmpty(lastStack)) {
				return;
			}
			int waitCount = 0; // 栈连续相同的次数
			String currentStack = null;
			while (true) {
				try {
					Thread.sleep(StartupSafeguard.internalPrepareCheckInterval);
				} catch (Throwable throwable) {
					Log.w(StartupSafeguard.TAG, throwable);
				}

				if (!safeguard.internalPreparePending.get()) {
					// pending cancel
					return;
				}
				currentStack = safeguard.getStackTraceString(safeguard.internalPrepareThread, true);
				if (TextUtils.isEmpty(currentStack)) {
					// 取不到栈则结束监控
					return;
				}
				// Any change in the stack resets the streak. With the 3 s interval, a stall needs
				// three unchanged samples after the baseline, which is about 9 s beyond the
				// initial timeout.
				if (lastStack.equals(currentStack)) {
					// 这次栈，跟上次一样
					waitCount++;
				} else {
					// 这次栈，跟上次不一样
					lastStack = currentStack;
					waitCount = 0;
				}
				// 连续3次都是同样的栈，视为卡住
				if (waitCount >= 3) {
					break;
				}
			}

			// Stalls inside MultiDex install end the monitor without reporting and without
			// touching the counter.
			if (!TextUtils.isEmpty(lastStack) &&  
                lastStack.contains(StartupSafeguard.MULTIDEX_INSTALL)) {
                    TraceLogger.i(StartupSafeguard.TAG, "End internalPrepare_pending_monitor with multiDex, no report.");
                    return;
                } else { 
                	// Marks this monitor run as ended. The reported wait time is measured from
                	// internalPrepareStartTime, which setInternalPreparePending(true) recorded.
                	safeguard.internalPrepareCount--;
                	TraceLogger.i(StartupSafeguard.TAG, "End internalPrepare_pending_monitor, count=" + safeguard.internalPrepareCount);
                    safeguard.handlePendingOnInternalPrepare(System.currentTimeMillis() - safeguard.internalPrepareStartTime, waitCount, lastStack);
                    return;
                }
			
		}
	}
	
}
