/*
 * Schedules local reminder notifications. When no user is logged in and the remote config is
 * enabled, it sets RTC alarms that broadcast the "com.alipay.mobile.notification" action to
 * NotificationAlarmReceiver. One alarm carries the first message and fires "delay" hours from now,
 * and each entry of the "config" array gets its own alarm at a day-and-hour offset. Messages
 * already marked "true" in the "hasNotify" preferences, which AlarmPushTask writes after posting,
 * are not scheduled again. Text is picked from the zh-cn or en fields by LocaleHelper's current
 * language, and any exception is logged and ends the run.
 */
package com.alipay.mobile.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NotificationInitVavle implements Runnable{
	@Override
	public void run() {
		try {
			MicroApplicationContext microContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
			if (microContext == null) {
				return;
			}

			AuthService authService = (AuthService) microContext.findServiceByInterface(AuthService.class.getName());
			if (authService == null) {
				return;
			}

			UserInfo userInfo = authService.getLastLoginedUserInfo();
			// 用户未登陆
			if (!(userInfo == null || TextUtils.isEmpty(userInfo.getUserId()))) {
				return;
			}

			Context context = microContext.getApplicationContext();
			if (context == null) {
				return;
			}
			
			ConfigService rpc = (ConfigService)microContext.findServiceByInterface(ConfigService.class.getName());
			if(rpc == null){
				return;
			}
			String confign = rpc.getConfig("android_push_notification_config_v2");
			if (TextUtils.isEmpty(confign)) {
				return;
			}
			JSONObject json = JSONObject.parseObject(confign);
			if (json == null) {
				return;
			}
			LoggerFactory.getTraceLogger().info("LocalNotification", json.toJSONString());
			
			String enable = json.getString("enable");
			if (TextUtils.isEmpty(enable) || !enable.equals("true")) {
					return;
			}
			
			NotificationLogger.logEvent("localNotification", "registerPush");
			GregorianCalendar gc = new GregorianCalendar(); 
			int currentLanguage = LocaleHelper.getInstance().getCurrentLanguage();
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			String appname = null;

			boolean hasNotify = false;
			SharedPreferences preferences = context.getSharedPreferences("hasNotify", Context.MODE_PRIVATE);
			// without preferences no alarm is registered
			if (preferences != null) {
	        	try {
	        		// The flag is stored as a string, so anything but "true" (case ignored) counts
	        		// as not yet shown.
	        		hasNotify = Boolean.parseBoolean(preferences.getString("msg", "false"));
	        	} catch (Throwable e) {
	        		LoggerFactory.getTraceLogger().error("LocalNotification", e);
	        	}
			
				LoggerFactory.getTraceLogger().info("LocalNotification", "hasNotify:" + hasNotify);
			
				if(!hasNotify) {

					LoggerFactory.getTraceLogger().info("LocalNotification", "register alarm");
					Intent intent = new Intent(context, NotificationAlarmReceiver.class); 
					intent.setAction("com.alipay.mobile.notification");
					String firstConfig;
					LoggerFactory.getTraceLogger().info("LocalNotification", "CURRENT_LANGUAGE" + currentLanguage);
					// languages 1, 2 and 3 use the zh-cn text
					if (currentLanguage == 1){
						firstConfig = json.getString("zh-cn");
				    	appname = "\u94b1\u5305";
					} else if(currentLanguage == 3 || currentLanguage == 2){
						firstConfig = json.getString("zh-cn");
				    	appname = "\u94b1\u5305";
					} else {
						firstConfig = json.getString("en");
						appname = "WalletBox";
					}
					LoggerFactory.getTraceLogger().info("LocalNotification", "firstMessage" + firstConfig);
					int delay;
					intent.putExtra("firstMessage", firstConfig);
					intent.putExtra("title", appname);
					intent.putExtra("msg_id", "msg");
					// delay is in hours, e.g. "2" sets the alarm 7,200,000 ms after now. The
					// product is computed in int, so delay must be at most 596 to stay in range,
					// and a missing or non-numeric value throws, ending the run before any item
					// alarm is set.
					delay = Integer.parseInt(json.getString("delay"));
					// Request code 0 is reserved for the first message; the configured items use
					// their index plus one as the request code.
					PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
					if (alarmManager != null) {
					    // RTC, unlike RTC_WAKEUP, does not wake the device, so the broadcast
					    // arrives once it is awake. With flag 0, an existing matching
					    // PendingIntent keeps its earlier extras.
					    alarmManager.set(AlarmManager.RTC, gc.getTimeInMillis() + delay * 60 * 60 * 1000, pending); 
					}
				} else {
					// appname is filled only when the first alarm is registered in this run, so in
					// this case the configured items below get a null title.
					appname = null;
				}
			}
			
			// Without a config array, only the first alarm, if any, has been registered.
			JSONArray config = json.getJSONArray("config"); 
			if (config == null) {
				return;
			}


			// Item i uses preference key "msg"+i, the same msg_id placed in its intent, so item 0
			// is "msg0".
			for (int i = 0; i < config.size(); i++) {
				 
		        if (preferences == null) {
		        	continue;
		        }
	        	try {
	        		hasNotify = Boolean.parseBoolean(preferences.getString("msg"+i, "false"));
	        	} catch (Throwable e) {
	        		LoggerFactory.getTraceLogger().error("LocalNotification", e);
	        		hasNotify = false;
	        	}
		    	LoggerFactory.getTraceLogger().info("LocalNotification", "hasNotify:" + hasNotify);
				if(!hasNotify) {
					JSONObject item = (JSONObject)config.get(i);
					// delayDays and hour are both added to the current time, then minutes, seconds
					// and milliseconds are zeroed, e.g. 10:25 with delayDays 1 and hour 2 gives
					// 12:00 the next day. A missing or non-numeric value throws and ends the run,
					// leaving later items unscheduled.
					int days = Integer.parseInt(item.getString("delayDays"));
					int hour = Integer.parseInt(item.getString("hour"));
					Date date = new Date();
					Calendar lastCal = new GregorianCalendar();
					lastCal.setTime(date);
					lastCal.add(Calendar.DATE, days);
					lastCal.add(Calendar.HOUR_OF_DAY, hour);
					lastCal.set(Calendar.MINUTE, 0);
					lastCal.set(Calendar.SECOND, 0);
					lastCal.set(Calendar.MILLISECOND, 0);
					Intent intent = new Intent(context, NotificationAlarmReceiver.class); 
					intent.setAction("com.alipay.mobile.notification");
					String otherConfig;
					LoggerFactory.getTraceLogger().info("LocalNotification", "CURRENT_LANGUAGE" + currentLanguage);
					if (currentLanguage == 1) {
						otherConfig = item.getString("zh-cn");
					} else if(currentLanguage == 3 || currentLanguage == 2){
						otherConfig = item.getString("zh-cn");
					} else {
						otherConfig = item.getString("en");
					}
					LoggerFactory.getTraceLogger().info("LocalNotification", "otherMessage" + otherConfig);
					intent.putExtra("otherMessage", otherConfig);
					intent.putExtra("title", appname);
					intent.putExtra("msg_id", "msg"+i);
					// PendingIntents match on request code and intent, not extras, so each item
					// uses its own request code and refreshes the extras.
					PendingIntent pending = PendingIntent.getBroadcast(context, i + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					if (alarmManager != null) {
					    alarmManager.set(AlarmManager.RTC, lastCal.getTimeInMillis(), pending); 
					}
				}
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("LocalNotification", e);
		}
	}
}
