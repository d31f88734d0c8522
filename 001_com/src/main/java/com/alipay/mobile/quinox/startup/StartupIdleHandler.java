/*
 * Added to the main message queue by setStartupPending(false). When the queue first goes idle, it
 * logs how long startup was pending and passes the record cleanup to a background
 * ClearStartupRecordsTask.
 */
package com.alipay.mobile.quinox.startup;

import android.os.MessageQueue;

import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.TraceLogger;

/**
 * Idle Handler
 * 
 */
class StartupIdleHandler implements MessageQueue.IdleHandler {
	final StartupSafeguard safeguard;


	StartupIdleHandler(StartupSafeguard safeguard) {
		this.safeguard = safeguard;
	}
	@Override
	public boolean queueIdle() {
		long finishTime = System.currentTimeMillis();
		TraceLogger.e(StartupSafeguard.TAG, "Monitor pending cost : " + (finishTime - safeguard.pendingStartTime) + " ms.");
        AsyncTaskExecutor.getInstance().execute(new ClearStartupRecordsTask(this), "clear_startup_records");
		// Returning false removes the handler after this call, so each registration queues the
		// cleanup exactly once.
		return false;
	}

}
