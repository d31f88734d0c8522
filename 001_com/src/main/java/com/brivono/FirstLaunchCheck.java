/*
 * Lets a check run once per process when no launch state is stored or its first-launch flag is
 * still set, clearing that flag; keys hash the given text with the formatted current time.
 */
package com.brivono;

import android.content.Context;
import android.os.Looper;

import java.util.Date;
import java.util.List;

// 应用检查频率：应用首次启动

public final class FirstLaunchCheck extends CheckStrategy {

	protected FirstLaunchCheck(int taskId) {
		super(taskId);
	}

	@Override
	protected String buildKey(String more) {
		long now = new Date().getTime();
		// Appending the formatted current time lets the same input produce different keys as time
		// passes.
		final String date = DateUtils.format(now);
		return HashUtils.digest(more+date);
	}

	@Override
	protected String collectEntries(List<ReportEntry> entries) {
		return null;
	}

	private static boolean firstRun = true;
	@Override
	protected boolean tryAcquire(Context context) {
		if(!firstRun){
			return false;
		}
		firstRun = false;
		synchronized (Looper.getMainLooper()) {
			LaunchStateStore store = new LaunchStateStore(context);
			// 首次启动
			LaunchState value = store.load();
			if (value == null) {
				return true;
			}
			if (value.isFirstLaunchPending()) {
				value.setFirstLaunchPending(false);
				store.save(value);
				return true;
			}
		}
		return false;
	}

}
