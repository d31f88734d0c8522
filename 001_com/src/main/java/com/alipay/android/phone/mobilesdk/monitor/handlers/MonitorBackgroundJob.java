/*
 * One-shot timer job that raises the background state by level, provided the monitor is still in
 * background when it runs. Level 1 sets the strict background flag and level 2 sets the relaxed
 * one, while any other level changes nothing. done is set after every run, whether or not a flag
 * was set.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

public class MonitorBackgroundJob extends AbstractBackgroundJob {

	private Context context;
	private int backgroundLevel;
	private boolean done;

	public MonitorBackgroundJob(Context context, int backgroundLevel) {
		this.context = context;
		this.backgroundLevel = backgroundLevel;
	}

	@Override
	public final void doJob() {

		LoggerFactory.getTraceLogger().info(jobName, "time to run, backgroundLevel: " + backgroundLevel);

		if (TianyanLoggingStatus.isMonitorBackground()) {
			if (backgroundLevel == 1) {
				TianyanLoggingDelegator.setStrictBackground(true);
			} else if (backgroundLevel == 2) {
				TianyanLoggingDelegator.setRelaxedBackground(true);
			}
		} else {
			LoggerFactory.getTraceLogger().warn(jobName, "is no longer in background");
		}

		done = true;
	}

	@Override
	public final boolean isDone() {
		return done;
	}

}
