/*
 * Schedules one local notification for users whose startup was slow or who have a process issue.
 * delayToCheckShow waits 10 seconds, then, once per process, asks CollectPaymentGuider about a
 * process issue, picks a config key and log prefix, and calls delayNotification. delayNotification
 * reads a JSON config, passes it through a chain of gates (enabled, startup slow enough, guide
 * supported, positive delay, outside the repeat period kept in shared preferences) and schedules
 * the notification after delay_sec seconds. The static TAG is shared state: delayToCheckShow
 * rewrites it, and later log events here and in OldStartupSlowGuider use the new prefix.
 */
package com.alipay.android.launcher.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.launcher.guide.CollectPaymentGuider;
import com.alipay.android.launcher.guide.GuideAliveLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.locale.LocaleHelper;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.util.MonitorUtils;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class LocalNotificationHelper {
	/**
	 * Defaults for when the config omits slow_sec, delay_sec or period_hour; the period default is
	 * 24 * 7 = 168 hours, one week.
	 */
	private static final Long DEFAULT_SLOW_SEC = 10L;
	private static final Long DEFAULT_DELAY_SEC = 60L;
	private static final Long DEFAULT_PERIOD_HOUR = 24 * 7L;
	/**
	 * Not final: delayToCheckShow replaces it with "StartupSlow_" or "ProcessNote_", and log event
	 * names are built as TAG plus a suffix.
	 */
	public static String TAG = "LocalNotificationHelper";

	/**
	 * Every failure, such as a null context whose fallback lookup throws or malformed JSON, is
	 * logged and ends the method without a notification.
	 */
	static void delayNotification(Context context, long startupMillis, String configKey) {
		if (context == null) {
			try {
				context = LoggerFactory.getLogContext().getApplicationContext();
			} catch (Throwable t) {
				LoggerFactory.getTraceLogger().error(TAG, t);
				return;
			}
		}
		try {
			String configValue = MonitorUtils.getConfigValueByKeyOnBrandOrSDK(configKey, "");
			
			LoggerFactory.getTraceLogger().info(TAG, "delayNotification, configKey: "+configKey+", startupMillis: "+startupMillis+", config: " + configValue);
			// An empty or missing config value means the feature is off for this key.
			if (TextUtils.isEmpty(configValue)) {
				return;
			}
			JSONObject jsonObject = JSON.parseObject(configValue);
			if (!"true".equals(jsonObject.getString("enable"))) {
				LoggerFactory.getTraceLogger().info(TAG, "delayNotification: config is not enable");
				return;
			}

			Long slowSec = jsonObject.getLong("slow_sec");
			if (slowSec == null) {
				slowSec = DEFAULT_SLOW_SEC;
			}
			// Example: slow_sec 10 gives 10 * 1000 = 10000 ms, so a 7000 ms startup returns here
			// and a 12000 ms one goes on; the process-issue path passes Long.MAX_VALUE, so it
			// never stops at this gate.
			long slowMillis = slowSec * TimeUnit.SECONDS.toMillis(1L);
			if (startupMillis < slowMillis) {
				LoggerFactory.getTraceLogger().info(TAG, 
						"delayNotification: startupMillis < slowMillis, startupMillis=" + startupMillis + ", slowMillis=" + slowMillis);
				return;
			}
			new GuideAliveLogger(TAG + "TargetUser").addParam("startupMillis", startupMillis).addParam("slowMillis", slowMillis).commit();
			
			boolean isValid = isStartupSlowGuideValid();
			new GuideAliveLogger(TAG + "IsSupport").addParam("guideType", OldStartupSlowGuider.GUIDE_TYPE).addParam("support", isValid).commit();
			if (!isValid) {
				LoggerFactory.getTraceLogger().info(TAG, "delayNotification: guide is not valid");
				return;
			}
			
			Long delaySec = jsonObject.getLong("delay_sec");
			if (delaySec == null) {
				delaySec = DEFAULT_DELAY_SEC;
			}
			// A zero or negative delay_sec turns the notification off rather than showing it at
			// once.
			if (delaySec <= 0) {
				LoggerFactory.getTraceLogger().info(TAG, 
						"delayNotification: delaySec <= 0, delaySec=" + delaySec);
				return;
			}
			
			Long periodHour = jsonObject.getLong("period_hour");
			if (periodHour == null) {
				periodHour = DEFAULT_PERIOD_HOUR;
			}
			long periodMillis = periodHour * TimeUnit.HOURS.toMillis(1L);
			Context appContext = context;
			SharedPreferences sp = appContext
					.getSharedPreferences("local_notification", 0);
			// Zero when nothing was recorded, so the first run sees the whole epoch time as its
			// delta. Example: with the default 168 h period of 604800000 ms, a record from 3 days
			// ago gives 259200000 ms and returns below.
			long recordedTime = sp.getLong("delay_on_startup_slow_time", 0);
			long nowTime = System.currentTimeMillis();
			// Math.abs also makes a recorded time that lies ahead of the current clock count as
			// recent.
			long deltaMillis = Math.abs(nowTime - recordedTime);
			if (deltaMillis < periodMillis) {
				LoggerFactory.getTraceLogger().info(TAG, 
						"delayNotification: deltaMillis < periodMillis, deltaMillis=" + deltaMillis + ", periodMillis=" + periodMillis);
				return;
			}
			// The timestamp is committed before scheduling. The period therefore starts even if
			// the delayed task later stops on a missing app id, an ignored app or an invalid
			// guide.
			sp.edit().putLong("delay_on_startup_slow_time", nowTime).commit();
			new GuideAliveLogger(TAG + "ShouldGuide").addParam("deltaMillis", deltaMillis).addParam("periodMillis", periodMillis).commit();
			
			String localeString = "_en";
			int currentLanguage = LocaleHelper.getInstance().getCurrentLanguage();
			// Chinese language variants use the "_zh" texts
			if (currentLanguage == 1 || currentLanguage == 3 || currentLanguage == 2) {
				localeString = "_zh";
			}
			// Each text field is looked up in the same way: the localized key such as "title_zh"
			// first, then the bare key, then an empty string.
			String tips = jsonObject.getString("tips" + localeString);
			if (TextUtils.isEmpty(tips)) {
				tips = jsonObject.getString("tips");
				if (tips == null) {
					tips = "";
				}
			}
			String title = jsonObject.getString("title" + localeString);
			if (TextUtils.isEmpty(title)) {
				title = jsonObject.getString("title");
				if (title == null) {
					title = "";
				}
			}
			String content = jsonObject.getString("content" + localeString);
			if (TextUtils.isEmpty(content)) {
				content = jsonObject.getString("content");
				if (content == null) {
					content = "";
				}
			}
			final boolean isVoice = "true".equals(jsonObject.getString("voice"));
			final String ignoreAppIds = jsonObject.getString("ignoreAppIds");
			
			LoggerFactory.getTraceLogger().info(TAG, "delayNotification: tips="+tips
					+", title="+title
					+", content="+content
					+", isVoice="+isVoice
					+", ignoreAppIds="+ignoreAppIds);
			
			// Final copies so the anonymous Runnable can capture them.
			final Context applicationContext = appContext;
			final String finalTips = tips;
			final String finalTitle = title;
			final String finalContent = content;
			TaskScheduleService taskManager = (TaskScheduleService) LauncherApplicationAgent.getInstance() .getMicroApplicationContext()
							.findServiceByInterface(TaskScheduleService.class.getName());
			// Runs on the framework's scheduled executor after delaySec seconds; everything inside
			// is wrapped so that a failure is only logged.
			taskManager.acquireScheduledExecutor()
					.schedule(new Runnable() {
						@Override
						public void run() {
							try {
								// Read when the task fires, not when it was scheduled, so it holds
								// whatever app id the log context has after the delay.
								String targetAppId = LoggerFactory.getLogContext().getStorageParam("appID");
								if (TextUtils.isEmpty(targetAppId)) {
									new GuideAliveLogger(TAG + "DelayNoAppId").commit();
									return;
								}
								// A substring test on the raw string: ignoreAppIds is not split,
								// so an id that appears inside any listed text matches.
								if (!TextUtils.isEmpty(ignoreAppIds) && ignoreAppIds.contains(targetAppId)) {
									new GuideAliveLogger(TAG + "DelayIgnore").addParam("targetAppId", targetAppId).addParam("ignoreAppIds", ignoreAppIds).commit();
									return;
								}
								// Repeats the earlier support check, so a guide that stops being
								// valid during the delay suppresses the notification.
								if (!isStartupSlowGuideValid()) {
									LoggerFactory.getTraceLogger().info(TAG, "delayNotification: guide is not valid");
									return;
								}
								int appicon = 0;
								String packageName = applicationContext.getPackageName();
								// Seconds since the epoch serve as the request code, so tasks
								// firing in different seconds get distinct PendingIntents;
								// FLAG_UPDATE_CURRENT refreshes the extras when the code repeats.
								int random = (int) (System.currentTimeMillis() / 1000);
								Intent intent = new Intent(applicationContext, StartupSlowClickReceiver.class);
								intent.setAction(packageName + ".commonbiz.StartupSlowClick");
								intent.putExtra("isVoice", isVoice);
								intent.putExtra("ignoreAppIds", ignoreAppIds);
								PendingIntent contentIntent = PendingIntent.getBroadcast(applicationContext, random, intent, PendingIntent.FLAG_UPDATE_CURRENT);
								
								// Icons are found by reflection on the package's R$drawable class;
								// a missing class or field leaves the id at 0 and only logs the
								// error.
								ClassLoader classLoader = LocalNotificationHelper.class.getClassLoader();
								Class<?> drawableClazz = null;
								try {
									drawableClazz = classLoader.loadClass(packageName + ".R$drawable");
									Field field1 = drawableClazz.getDeclaredField("appicon");
									field1.setAccessible(true);
									appicon = (Integer) field1.get(null);
								} catch (Throwable e) {
									LoggerFactory.getTraceLogger().error(TAG, e);
								}
								int appicon_push = 0;
								try {
									// Loads the class again only if the first attempt failed
									// before the class was found.
									if (drawableClazz == null) {
										drawableClazz = classLoader.loadClass(packageName + ".R$drawable");
									}
									Field field = drawableClazz.getDeclaredField("appicon_push");
									field.setAccessible(true);
									appicon_push = (Integer) field.get(null);
								} catch (Throwable e) {
									LoggerFactory.getTraceLogger().error(TAG, e);
								}
								
								NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext);
								builder.setTicker(finalTips);
								builder.setContentTitle(finalTitle);
								builder.setContentText(finalContent);
								builder.setContentIntent(contentIntent);
								builder.setNumber(1);
								// With appicon 0 no small icon is set on the builder.
								if (appicon > 0) {
									builder.setSmallIcon(appicon);
								}
								Notification notification = builder.build();
								notification.flags |= Notification.FLAG_AUTO_CANCEL;
								notification.contentIntent = contentIntent;
								try {
									// The push icon replaces notification.icon only when it
									// resolves to a BitmapDrawable that has a bitmap; a failed
									// cast or lookup keeps the builder's icon.
									if (appicon_push > 0) {
										BitmapDrawable bitmapDrawable = (BitmapDrawable) applicationContext.getResources().getDrawable(appicon_push);
										if (bitmapDrawable.getBitmap() != null) {
											notification.icon = appicon_push;
										}
									}
								} catch (Throwable e) {
									LoggerFactory.getTraceLogger().error(TAG, e);
								}
								NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
								// Fixed id 1, so a later notification from this helper replaces an
								// earlier one instead of stacking.
								notificationManager.notify(1, notification);
								new GuideAliveLogger(TAG + "Notification").addParam("isVoice", isVoice).addParam("targetAppId", targetAppId).addParam("ignoreAppIds", ignoreAppIds).commit();
							} catch (Throwable t) {
								LoggerFactory.getTraceLogger().error(TAG, t);
							}
						}
					}, delaySec, TimeUnit.SECONDS);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG, t);
		}
	}

	/**
	 * Takes the measured startup time; the real work starts 10 seconds later on the scheduled
	 * executor.
	 */
	public static void delayToCheckShow(final Context context, final long startupMillis) {
		try {
			LoggerFactory.getTraceLogger().info(TAG, "delayToCheckShow, startupMillis: "+startupMillis);
			TaskScheduleService taskManager = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
							.findServiceByInterface(TaskScheduleService.class.getName());
			taskManager.acquireScheduledExecutor().schedule(new Runnable() {
						@Override
						public void run() {
							try {
								// The first run to reach this point sets the flag, and later runs
								// from further calls do nothing.
								if (!delayChecked) {
									delayChecked = true;
									boolean isProcessIssue = CollectPaymentGuider.isProblemUserByProcessIssue(context);
									LoggerFactory.getTraceLogger().info(TAG, "delayToCheckShow, isProcessIssue: "+isProcessIssue);
									if (!isProcessIssue) {
										TAG = "StartupSlow_";
										delayNotification(context, startupMillis, "local_notification_delay_on_startup_slow");
									} else {
										TAG = "ProcessNote_";
										// Long.MAX_VALUE makes the slowness gate in
										// delayNotification pass for the process-issue config.
										delayNotification(context, Long.MAX_VALUE, "local_notification_delay_on_process_issue");
									}
								}
							} catch (Throwable t) {
								LoggerFactory.getTraceLogger().error(TAG, t);
							}
						}
					}, 10, TimeUnit.SECONDS);
		} catch (Throwable t) {
			LoggerFactory.getTraceLogger().error(TAG, t);
		}
	}
	
	/**
	 * Lives for the whole process and is not reset anywhere here.
	 */
	static boolean delayChecked;

	/**
	 * The config value local_notification_startup_slow_new_guide equal to "true" selects
	 * NewStartupSlowGuider; any other value, empty included, selects OldStartupSlowGuider.
	 */
	public static boolean isStartupSlowGuideValid() {
		String isSubNewGuide = MonitorUtils
				.getConfigValueByKeyOnBrandOrSDK("local_notification_startup_slow_new_guide", "");
		if ("true".equals(isSubNewGuide)) {
			return NewStartupSlowGuider.isPermissionGuideValid();
		}else{
			return OldStartupSlowGuider.isPermissionGuideValid();
		}
	}

	/**
	 * Uses the same selection as isStartupSlowGuideValid. For the new guider, the permission set
	 * launched is the one chosen by the last isPermissionGuideValid call.
	 */
	public static boolean startStartupSlowGuide() {
		String isSubNewGuide = MonitorUtils
				.getConfigValueByKeyOnBrandOrSDK("local_notification_startup_slow_new_guide", "");
		if ("true".equals(isSubNewGuide)) {
			return NewStartupSlowGuider.startPermissionGuide();
		}else{
			return OldStartupSlowGuider.startPermissionGuide();
		}
	}
}
