/*
 * Runs an optional foreground service that keeps the app's process in the foreground state on
 * devices that pass a device check. startLauncherService first refreshes the static blacklist flag
 * from config, then starts the service. onStartCommand goes foreground only once per instance, and
 * only when canHandleException and shouldStart both agree. On SDK 18 and up it also starts
 * InnerService, which claims the same notification id and then stops itself. onDestroy undoes
 * these steps and flushes logs.
 */
package com.alipay.android.launcher.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.IBinder;
import android.text.TextUtils;

import com.alipay.android.phone.businesscommon.healthcommon.util.PedoMeter;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.startup.StartupSafeguard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class LauncherService extends Service {

	private static final int NOTIFICATION_ID = 168816881;
	/**
	 * Starts as true, so shouldStart refuses until initInBlackList has run and succeeded. If the
	 * config lookup throws, the previous value is kept.
	 */
	private static boolean mIsInBlackList = true;
	static final String TAG = LauncherService.class.getSimpleName();

	/**
	 * Per-instance guard so that repeated start commands enter the foreground only once.
	 */
	private boolean mHasStartup = false;

	/**
	 * Returns true only when a default uncaught handler is set and its simple class name is
	 * neither of the two names checked. A handler named exactly "ExceptionHandler" falls through
	 * to false, and so does any exception.
	 */
	@SuppressLint("NewApi")
	private static boolean canHandleException() {
		try {
			Thread.UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			if (exceptionHandler == null) {
				return false;
			}
			String s1 = "StatisticalExceptionHandler";
			if (s1.equals(exceptionHandler.getClass().getSimpleName())) {
				return false;
			}
			s1 = "ExceptionHandler";
			if (!s1.equals(exceptionHandler.getClass().getSimpleName())) {
				return true;
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "canHandleException error", e);
		}
		return false;
	}

	/**
	 * Reads a comma-separated list of manufacturer or brand keys, each optionally suffixed with
	 * "_" and the SDK level. For example, config "abc,def_22" on a device with brand "DEF" and SDK
	 * 22 builds the key "def_22", which matches and sets the flag to true. Empty segments such as
	 * those in "a,,b" are skipped.
	 */
	private static void initInBlackList() {
		String configVal = null;
		try {
			final ConfigService mConfigService = (ConfigService) LauncherApplicationAgent
					.getInstance().getMicroApplicationContext()
					.findServiceByInterface(ConfigService.class.getName());
			configVal = mConfigService.getConfig("ForegroundServiceBlackList");
			final Set<String> blackList = new HashSet<String>();
			if (!TextUtils.isEmpty(configVal)) {
				for (String itStr : configVal.split(",")) {
					if (!TextUtils.isEmpty(itStr)) {
						blackList.add(itStr);
					}
				}
			} else {
				// With no config value, a single built-in default entry is used instead.
				blackList.add("xiaomi_23");
			}
			mIsInBlackList = blackList.contains(Build.MANUFACTURER.toLowerCase())
					|| blackList.contains(Build.MANUFACTURER.toLowerCase() + "_" + VERSION.SDK_INT)
					|| blackList.contains(Build.BRAND.toLowerCase())
					|| blackList.contains(Build.BRAND.toLowerCase() + "_" + VERSION.SDK_INT);
			LoggerFactory.getTraceLogger().debug(
					TAG,
					"device's MANUFACTURER:" + Build.MANUFACTURER + ", BRAND:" + Build.BRAND
							+ ", SDK_INT: " + VERSION.SDK_INT + ", mIsInBlackList: "
							+ mIsInBlackList + ", configVal: " + configVal);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().warn(TAG, e);
		}
	}

	/**
	 * Uses a prefix match, so any model string that begins with a listed entry counts as
	 * blacklisted, including longer variants.
	 */
	private static boolean isInBlackModel() {
		try {
			List<String> mBlackModels = new ArrayList<String>();
			mBlackModels.add("Coolpad A8");
			mBlackModels.add("Coolpad Y91");
			mBlackModels.add("ZUK");
			mBlackModels.add("ONE E1001");
			mBlackModels.add("GN151");
			String marketModel = Build.MODEL;
			for (String itModel : mBlackModels) {
				if (marketModel.startsWith(itModel)) {
					return true;
				}
			}
			return false;
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().debug(TAG, "device in black list: " + Build.MODEL);
			return false;
		}
	}

	/**
	 * Returns true only below SDK 24, with the blacklist flag false, no blacklisted model, and no
	 * marker file present. For example, SDK 23 with all checks clear gives true, while SDK 24
	 * always gives false. Any exception also yields false.
	 */
	static boolean shouldStart(Context context) {
		boolean result = true;
		try {
			result = VERSION.SDK_INT < 24;
			if (mIsInBlackList) {
				result = false;
			}
			if (isInBlackModel()) {
				result = false;
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "shouldStart error", e);
			return false;
		}
		try {
			// a marker file left behind after a crash of this service disables it
			if (new File(context.getFilesDir().getAbsolutePath() + File.separator
					+ "LauncherServiceError").exists()) {
				return false;
			}
		} catch (Throwable t) {
			try {
				LoggerFactory.getTraceLogger().debug(TAG,
						"LauncherService.onCreate ensure LauncherService is not crashed error");
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error(TAG, "shouldStart error", e);
			}
			return false;
		}
		return result;
	}

	@SuppressLint("NewApi")
	private static void startInnerService() {
		LoggerFactory.getTraceLogger().debug(TAG, "LauncherService.startInnerService");
		try {
			Intent intent = new Intent(LauncherApplicationAgent.getInstance()
					.getApplicationContext(), InnerService.class);
			LauncherApplicationAgent.getInstance().getApplicationContext().startService(intent);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "startInnerService error", e);
		}
	}

	public static void startLauncherService() {
		LoggerFactory.getTraceLogger().debug(TAG, "LauncherService.startLauncherService");
		// Must run before the service starts, because shouldStart reads the static flag it sets.
		initInBlackList();
		try {
			Intent intent = new Intent(LauncherApplicationAgent.getInstance()
					.getApplicationContext(), LauncherService.class);
			LauncherApplicationAgent.getInstance().getApplicationContext().startService(intent);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "startLauncherService error", e);
		}
	}

	private static void stopInnerService() {
		LoggerFactory.getTraceLogger().debug(TAG, "LauncherService.stopInnerService");
		try {
			Intent intent = new Intent(LauncherApplicationAgent.getInstance()
					.getApplicationContext(), InnerService.class);
			LauncherApplicationAgent.getInstance().getApplicationContext().stopService(intent);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "stopInnerService error", e);
		}
	}

	public static void stopLauncherService() {
		LoggerFactory.getTraceLogger().debug(TAG, "LauncherService.stopLauncherService");
		try {
			Intent intent = new Intent(LauncherApplicationAgent.getInstance()
					.getApplicationContext(), LauncherService.class);
			LauncherApplicationAgent.getInstance().getApplicationContext().stopService(intent);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "stopLauncherService error", e);
		}
	}

	/**
	 * Returns null because the service is started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			PedoMeter.getInstance(this).register();
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "startPedoMeter error", e);
		}
		LoggerFactory.getTraceLogger().debug(TAG, "LauncherService.onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		LoggerFactory.getTraceLogger().debug(TAG, "LauncherService.onDestroy");
		try {
			PedoMeter.getInstance(this).unRegister();
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "stopPedoMeter error", e);
		}
		// Removes the foreground notification before stopping the inner service.
		super.stopForeground(true);
		// Uses the same SDK guard as onStartCommand, so the inner service is stopped only where it
		// could have been started.
		if (VERSION.SDK_INT >= 18) {
			try {
				LauncherService.stopInnerService();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().warn(TAG, e);
			}
		}
		// Flushes the "applog" buffer first, then calls flush with null, before the process may
		// lose its foreground state.
		LoggerFactory.getLogContext().flush("applog", false);
		LoggerFactory.getLogContext().flush(null, false);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!mHasStartup && LauncherService.canHandleException()
				&& LauncherService.shouldStart(LauncherService.this)) {
			mHasStartup = true;
			LoggerFactory.getTraceLogger().debug(TAG,
					"LauncherService.onStartCommand.shouldStart");
			super.startForeground(NOTIFICATION_ID, new Notification());
			if (VERSION.SDK_INT >= 18) {
				LauncherService.startInnerService();
			}
		} else {
			LoggerFactory.getTraceLogger().debug(TAG,
					"LauncherService.onStartCommand.shouldNotStart");
		}
		// 2 is START_NOT_STICKY: the system will not recreate the service after it kills the
		// process.
		return 2;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		LoggerFactory.getTraceLogger().info(
		    TAG, "onTaskRemoved intent:" + (rootIntent == null ? null : rootIntent.toString()));
		// Clears the startup-pending and startup-crash flags only when the app is already in the
		// background. A task removal while the app is in the foreground leaves them unchanged.
		if (ActivityLifecycleCallback.isApplicationInBackground()) {
			LoggerFactory.getTraceLogger().info(TAG, "onTaskRemoved and app is background, cancel startupMonitors.");
			StartupSafeguard.getInstance().setStartupPending(false);
			StartupSafeguard.getInstance().setStartupCrash(false);
		}
	}

	@SuppressWarnings("deprecation")
	public static class InnerService extends Service {

		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.onCreate");
			super.onCreate();
		}

		@Override
		public void onDestroy() {
			LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.onDestroy");
			try {
				super.stopForeground(true);
				LoggerFactory.getTraceLogger().debug(LauncherService.TAG,
						"InnerService.stopForeground: " + VERSION.SDK_INT);
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().warn(LauncherService.TAG, e);
			}
			super.onDestroy();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			LoggerFactory.getTraceLogger().debug(LauncherService.TAG, "InnerService.onStartCommand");
			// Repeats the shouldStart check independently, so a marker file created after the
			// outer service started still blocks this step.
			if (LauncherService.shouldStart(this)) {
				try {
					Notification notification = new Notification();
					// Uses the same numeric id as NOTIFICATION_ID in the outer service.
					super.startForeground(168816881, notification);
					LoggerFactory.getTraceLogger().debug(LauncherService.TAG,
							"InnerService.startForeground: " + VERSION.SDK_INT);
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().warn(LauncherService.TAG, e);
				}
			}
			try {
				// Stops itself on every start command, whether or not the foreground call ran or
				// failed.
				super.stopSelf();
				LoggerFactory.getTraceLogger().debug(LauncherService.TAG,
						"InnerService.stopSelf: " + VERSION.SDK_INT);
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().warn(LauncherService.TAG, e);
			}
			return 2;
		}
	}
}
