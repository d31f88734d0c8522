/*
 * Shows or removes the ongoing notification widget in response to a login or logout action string,
 * but only while the boolean "on" in the "notification_flag" preferences is true. On login it asks
 * the framework's TaskScheduleService to run the NotificationWidgetValve singleton after 2000 ms.
 * On logout it cancels the notification id that the valve posts.
 */
package com.alipay.mobile.base.notification.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.TimeUnit;

final class NotificationStartTask implements Runnable {
	
	final Context context;
	final String action;
	final NotificationStarter starter;
	
	NotificationStartTask(NotificationStarter starter, Context context, String action) {
		this.starter = starter;
		this.context = context;
		this.action = action;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Any action other than the two security actions does nothing. The action must be non-null,
	 * because equals is called on it.
	 */
	public final void run() {
		// get app setting
		SharedPreferences sp = context.getSharedPreferences("notification_flag", 0);
		boolean on = false;
		if (sp != null) {
			on = sp.getBoolean("on", false);
		}
		// check login action
		if(action.equals("com.alipay.security.login")){
			// push active logo in notification bar
			if (on) {
		        TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		        // When it runs, the valve re-reads the same flag and also checks that the widget
		        // is enabled before posting anything.
		        taskScheduleService.schedule(NotificationWidgetValve.getInstance(), "notification_start", 2000, TimeUnit.MILLISECONDS);
			};
		// check logout action
		}else if(action.equals("com.alipay.security.logout")){
			// clear notification
			if (on) {
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// 102102102 is the id passed to notify in NotificationWidgetValve.run, so this
				// removes exactly that widget.
				notificationManager.cancel(102102102);
			};
		};
	}
	
}
