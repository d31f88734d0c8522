/*
 * Background step queued by StartupIdleHandler after the main thread first goes idle following
 * startup. It waits five seconds, posts ClearStartupRecordsRunnable back to the main thread,
 * re-enables the ipp components, and then reflectively calls stopHookDvm(true) on the stored
 * context.
 */
package com.alipay.mobile.quinox.startup;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

class ClearStartupRecordsTask implements Runnable {
	/** Pending的Idle Handler */
	final StartupIdleHandler idleHandler;
	
	ClearStartupRecordsTask(StartupIdleHandler idleHandler) {
		this.idleHandler = idleHandler;
	}

	@Override
	public void run() {
		try {
			// A failed or interrupted sleep is only logged, so the cleanup still happens, just
			// sooner.
			Thread.sleep(5000);
		} catch (Throwable throwable) {
			TraceLogger.d(StartupSafeguard.TAG, throwable);
		}
		// clean up in main thread
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new ClearStartupRecordsRunnable(this));
		idleHandler.safeguard.setIppComponentsEnabled(true);
		// stopHookDvm
		try {
			Class<?>[] parameterTypes = new Class<?>[] { boolean.class };
			Object[] args = new Object[] { Boolean.TRUE };
			// Invoked by reflection, so a context without this method only produces an error log.
			ReflectUtil.invokeMethod(idleHandler.safeguard.mContext, "stopHookDvm", parameterTypes, (Object[]) args);
		} catch (Exception e) {
			TraceLogger.e(StartupSafeguard.TAG, "stopHookDvm error", e);
		}
	}
	
}
