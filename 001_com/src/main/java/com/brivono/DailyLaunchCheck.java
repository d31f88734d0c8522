/*
 * Lets a check run at most once per process and only when the network type is 1, passing when no
 * launch state is stored or consuming its stored daily-pending flag.
 */
package com.brivono;

import android.content.Context;
import android.os.Looper;

import java.util.List;

public final class DailyLaunchCheck extends CheckStrategy {
	private static boolean firstRun = true;
	protected DailyLaunchCheck(int taskId) {
		super(taskId);
	}

	@Override
	protected String collectEntries(List<ReportEntry> entries) {
		return null;
	}

	@Override
	protected boolean tryAcquire(Context context) {
		if(DeviceInfo.getNetworkType(context)!=1){
			return false;
		}
		if(!firstRun){
			return false;
		}
		// Cleared before the store is read, so later calls return false even when this one does
		// too.
		firstRun = false;
		synchronized (Looper.getMainLooper()) {
			LaunchStateStore store = new LaunchStateStore(context);
			// 首次启动
			LaunchState value = store.load();
			if(value == null){
				return true;
			}
			if(value.isDailyPending()){
				value.setDailyPending(false);
				store.save(value);
				return true;
			}
			return false;
		}
	}
}
