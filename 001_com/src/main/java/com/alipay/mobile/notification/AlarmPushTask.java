/*
 * Builds and posts a local notification when an alarm broadcast arrives. It only does so while no
 * user is logged in, the remote config "android_push_notification_config_v2" has enable set to
 * "true", and the current time lies outside the configured start/end hour window. The text comes
 * from the alarm intent's extras, and a tap is routed to ClickPushReceiver through a broadcast
 * PendingIntent. After posting, the intent's msg_id is stored as "true" in the "hasNotify"
 * preferences, which NotificationInitVavle reads so it does not schedule the same message again.
 * Any exception is logged and ends the run.
 */
package com.alipay.mobile.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

import java.lang.reflect.Field;

final class AlarmPushTask implements Runnable {
	final Context context;
	final Intent intent;
	final NotificationAlarmReceiver receiver;

	AlarmPushTask(NotificationAlarmReceiver receiver, Context context, Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public final void run() {
		try {
			LoggerFactory.getTraceLogger().info("LocalNotification", "receive broadcast : com.alipay.mobile.notification");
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
			if (!(userInfo == null || userInfo.getUserId() == null)) {
				return;
			}

			ConfigService rpc = (ConfigService) microContext.findServiceByInterface(ConfigService.class.getName());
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
			
			String enable = json.getString("enable");
			if (TextUtils.isEmpty(enable)) {
				return;
			} else if (!enable.equals("true")) {
					return;
			}
			
			// startHour keeps 23 only when parsing startHour fails; if startHour parses but
			// endHour does not, the parsed start is kept and endHour falls back to 8, e.g.
			// startHour "22" with no endHour gives the window 22 to 8.
			int startHour = 23;
			int endHour;
			
			try {
				startHour = Integer.parseInt(json.getString("startHour"));
				endHour = Integer.parseInt(json.getString("endHour"));
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error("LocalNotification", e);
				endHour = 8;
			}
			
			// A true result means now is inside the window, so the configured hours are the ones
			// in which nothing is shown.
			if(NotificationAlarmReceiver.isWithinTimeWindow(startHour, endHour)) {
				LoggerFactory.getTraceLogger().info("LocalNotification", "invalid time not alarm");
				return;
			}
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Intent clickIntent = new Intent(context, ClickPushReceiver.class); 
			clickIntent.setAction("com.alipay.mobile.notify.click");
			int flag = PendingIntent.FLAG_UPDATE_CURRENT;
			// Seconds since the epoch, cast to int, give a request code that differs for alarms
			// handled in different seconds.
			int requestCode = (int) (System.currentTimeMillis()/1000);
			PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, requestCode, clickIntent, flag);
			try {
				// Resource ids are read by reflection from the host package's R$drawable class; a
				// missing class or field throws into the inner catch, and no notification is
				// posted.
				Class<?> drawable_R = Class.forName(LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName() + ".R$drawable");
				Field drawable_appicon_push = drawable_R.getDeclaredField("appicon_push");
				Field drawable_appicon = drawable_R.getDeclaredField("appicon");
				 BitmapDrawable bitmapDrawable = null;
				 try {
					 // The drawable is cast to BitmapDrawable, so a drawable of another type
					 // throws ClassCastException, which skips posting via the catch below; a
					 // missing resource only leaves bitmapDrawable null.
					 bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(drawable_appicon_push.getInt(null));
		          } catch (Resources.NotFoundException e) {
		        	  LoggerFactory.getTraceLogger().error("LocalNotification", e.toString());
		          } catch (IllegalAccessException e) {
		        	  LoggerFactory.getTraceLogger().error("LocalNotification", e.toString());
		          }    
		          
				Bitmap icon = null;
				if (bitmapDrawable != null) {
					icon = bitmapDrawable.getBitmap();
				}
				String message = "";
				String title = "";
				if (  intent != null && intent.getExtras() != null) {
					message = intent.getExtras().getString("firstMessage");
					// The first scheduled alarm carries firstMessage and the configured items
					// carry otherMessage, so either extra can supply the text.
					if (TextUtils.isEmpty(message)) {
						message = intent.getExtras().getString("otherMessage");
					}
					title = intent.getExtras().getString("title");
					LoggerFactory.getTraceLogger().info("LocalNotification", "message" + message);
				} else {
					return;
				}

			    if (TextUtils.isEmpty(message)) {
			    		return;
			    }
			    
			    String message_id = intent.getExtras().getString("msg_id");
			    Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(drawable_appicon.getInt(null)).setTicker(message)
                .setContentTitle(title).setContentText(message).setContentIntent(resultPendingIntent).setNumber(1)
                .build();

			    // The bitmap serves only as a check: when appicon_push resolved to a bitmap, its
			    // id replaces appicon as the notification's icon.
			    if( icon != null){
					notification.icon = drawable_appicon_push.getInt(null);
			    }
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.contentIntent = resultPendingIntent;
				// The fixed id 1 makes each new notification replace any earlier one still on
				// screen.
				notificationManager.notify(1, notification);
				NotificationLogger.logEvent("localNotification", "notifyPush");
				
		    	SharedPreferences preferences = context.getSharedPreferences("hasNotify", Context.MODE_PRIVATE);
		    	if (preferences != null) {
					SharedPreferences.Editor editor = preferences.edit();
					if (editor != null) {
						// Records the message as shown under its msg_id ("msg" or "msg" plus the
						// item index), the key NotificationInitVavle checks before scheduling.
						editor.putString(message_id, "true").commit();
					}
			    	LoggerFactory.getTraceLogger().info("LocalNotification", "putBoolean:" + message_id + "true");
		    	}
				LoggerFactory.getTraceLogger().info("LocalNotification", "notify user to login");
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error("LocalNotification", e.toString());
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("LocalNotification", e.toString());
		}
	}
}
