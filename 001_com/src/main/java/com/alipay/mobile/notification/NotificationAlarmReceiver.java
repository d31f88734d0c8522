/*
 * Receives the alarm broadcasts set by NotificationInitVavle. After checking the context, intent
 * and action, it runs AlarmPushTask on a new thread, keeping service lookups and config parsing
 * off the main thread that onReceive runs on. isWithinTimeWindow tells whether now lies in an hour
 * window that may wrap past midnight.
 */
package com.alipay.mobile.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class NotificationAlarmReceiver extends BroadcastReceiver {

	public static boolean isWithinTimeWindow(int fromHour, int toHour) {
		boolean isNotNow = false;
		//当前时间 
		long time = System.currentTimeMillis();
		Time currentTime = new Time();
		currentTime.set(time);

		//表示时间范围1的起始时间 
		Time fromTime = new Time();
		fromTime.set(time);
		fromTime.hour = fromHour;
		fromTime.minute = 0;

		//表示时间范围1的结束时间 
		Time toTime = new Time();
		toTime.set(time);
		toTime.hour = toHour;
		toTime.minute = 0;
		// When from is not before to, e.g. 23 and 8, the window wraps: it matches from yesterday
		// 23:00 through today 08:00 and from today 23:00 on, so 23:30 and 07:00 give true and
		// 12:00 gives false. Equal hours also take this branch and match at any time.
		if (!fromTime.before(toTime)) {
			Time fromTimeYesterday = new Time();
			fromTimeYesterday.set(fromTime.toMillis(true) - 24 * 60 * 60 * 1000);

			if (currentTime.before(fromTimeYesterday)
					|| currentTime.after(toTime)) {
				
			} else {
				isNotNow = true;
			}

			Time fromTimeToday = new Time();
			fromTimeToday.set(fromTimeYesterday.toMillis(true) + 24 * 60 * 60 * 1000);

			if (currentTime.before(fromTimeToday)) {

			} else {
				isNotNow = true;
			}
		} else {
			// Plain window, e.g. 9 to 17: true from 09:00 through 17:00, false outside it.
			if (currentTime.before(fromTime) || currentTime.after(toTime)) {
				return false;
			} else {
				return true;
			}
		}
		return isNotNow;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
		if (context == null) {
			LoggerFactory.getTraceLogger().error("LocalNotification", "context == null");
			return;
		} else if (intent == null) {
			LoggerFactory.getTraceLogger().error("LocalNotification", "intent == null");
			return;
		} else if(!"com.alipay.mobile.notification".equals(intent.getAction())) {
			LoggerFactory.getTraceLogger().error("LocalNotification", "!NotificationConstants.NOTIFICATION_ACTION.equals(intent.getAction())");
			return;
		}
		
        new Thread(new AlarmPushTask(this, context, intent), "notification_alarm_process").start();
    }
}
