/*
 * One-shot timer job that acts only if the framework is still in background when it fires. Level 9
 * samples the process's memory and logs it, and it sends a footprint report when total PSS is
 * large. Any other level broadcasts a delay event that carries the level and is limited to the
 * app's own package. The job marks itself done after every run, so AbstractBackgroundJob.schedule
 * no longer passes it on.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.SystemClock;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.HashMap;
import java.util.Map;

public class FrameworkBackgroundJob extends AbstractBackgroundJob {

	private Context context;
	private int backgroundLevel;
	private boolean done;

	public FrameworkBackgroundJob(Context context, int backgroundLevel) {
		this.context = context;
		this.backgroundLevel = backgroundLevel;
	}

	@Override
	public final void doJob() {

		LoggerFactory.getTraceLogger().info(jobName, "time to run, backgroundLevel: " + backgroundLevel);

		if (TianyanLoggingStatus.isFrameworkBackground()) {
			// Level 9 is the only value that triggers memory sampling, and every other value is
			// forwarded as the broadcast's level extra.
			if (backgroundLevel == 9) {
				try {
					long startTime = SystemClock.uptimeMillis();
					Debug.MemoryInfo memoryInfo = APMUtil.getProcessMemoryInfo2(context);
					if (memoryInfo == null) {
						LoggerFactory.getTraceLogger().error(jobName, "doMonitor: null memoryInfo");
					} else {
						LoggerFactory.getTraceLogger().info(jobName, "doMonitor");
						long totalPss = memoryInfo.getTotalPss();
						long totalPrivateDirty = memoryInfo.getTotalPrivateDirty();
						long totalSharedDirty = memoryInfo.getTotalSharedDirty();
						long dalvikHeapAlloc = APMUtil.getUsedMemory();
						String activityStack = APMUtil.getTopActivityNames(context, "&");
						// deltaTime measures how long gathering these figures took, and that time
						// is reported too.
						long deltaTime = SystemClock.uptimeMillis() - startTime;
						StringBuilder logMessage = new StringBuilder("doMonitor");
						logMessage.append(": totalPss = ").append(totalPss);
						logMessage.append(", totalPrivateDirty = ").append(totalPrivateDirty);
						logMessage.append(", totalSharedDirty = ").append(totalSharedDirty);
						logMessage.append(", dalvikHeapAlloc = ").append(dalvikHeapAlloc);
						logMessage.append(", deltaTime = ").append(deltaTime);
						logMessage.append(", activityStack = ").append(activityStack);
						LoggerFactory.getTraceLogger().info(jobName, logMessage.toString());
						// totalPss以KB为单位, 达到300MB时上报
						if (totalPss >= 307200L) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("totalPss", String.valueOf(totalPss));
							params.put("totalPrivateDirty", String.valueOf(totalPrivateDirty));
							params.put("totalSharedDirty", String.valueOf(totalSharedDirty));
							params.put("dalvikHeapAlloc", String.valueOf(dalvikHeapAlloc));
							params.put("deltaTime", String.valueOf(deltaTime));
							params.put("activityStack", activityStack);
							LoggerFactory.getMonitorLogger()
									.footprint("FrameworkBackgroundHandler", jobName, null, null, null, params);
						}
					}
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error(jobName, "doJob, doMonitor", e);
				}
			} else {
				// The action is the package name followed by a fixed suffix, so each app gets its
				// own action.
				Intent intent = new Intent(context.getPackageName()
						+ ".monitor.action.BACKGROUND_DELAY_EVENT");
				intent.putExtra("level", backgroundLevel);
				try {
					// setPackage keeps the broadcast inside the app, and any failure here is
					// ignored so the send is still tried.
					intent.setPackage(context.getPackageName());
				} catch (Throwable e) {
				}
				try {
					context.sendBroadcast(intent);
					LoggerFactory.getTraceLogger().info(jobName, "success to sendBroadcast");
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error(jobName, "fail to sendBroadcast", e);
				}
			}
		} else {
			LoggerFactory.getTraceLogger().warn(jobName, "is no longer in background");
		}

		// Set in every path, including when the app has left background, so a job never runs its
		// work twice.
		done = true;
	}

	@Override
	public final boolean isDone() {
		return done;
	}

}
