/*
 * Runs on the main thread after startup completes without hanging. It removes the startup record
 * counter and the native crash counter from framework_preferences, so the next launch counts from
 * zero.
 */
package com.alipay.mobile.quinox.startup;

import android.content.Context;
import android.content.SharedPreferences;

class ClearStartupRecordsRunnable implements Runnable {
	final ClearStartupRecordsTask task;
	
	ClearStartupRecordsRunnable(ClearStartupRecordsTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		final SharedPreferences preferences = this.task.idleHandler.safeguard.mContext.getSharedPreferences("framework_preferences",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = preferences.edit();
		// The pending and crash record keys hold the same string, so this single removal resets
		// both startup counters.
		edit.remove(StartupSafeguard.KEY_STARTUP_RECORD_PENDING_TIMES);
		edit.remove("native_crash_times");
		edit.apply();
	}

}
