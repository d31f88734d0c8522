/*
 * Handles taps on the local notification. For the "com.alipay.mobile.notify.click" action, it
 * hands a ClickPushTask to the framework's TaskScheduleService with zero delay under the name
 * "click_push_log". When the framework context or that service is absent, it does nothing.
 */
package com.alipay.mobile.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.TimeUnit;

public class ClickPushReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != intent && "com.alipay.mobile.notify.click".equals(intent.getAction())) {
			final MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
			if (null == microApplicationContext) {
				return;
			}
			TaskScheduleService taskScheduleService = (TaskScheduleService)microApplicationContext.findServiceByInterface(TaskScheduleService.class.getName());
			if (null != taskScheduleService) {
				taskScheduleService.schedule(new ClickPushTask(this, microApplicationContext), "click_push_log", 0L, TimeUnit.MILLISECONDS);
			}
		}
	}
	
}
