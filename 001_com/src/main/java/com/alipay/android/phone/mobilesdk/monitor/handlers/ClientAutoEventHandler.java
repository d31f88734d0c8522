/*
 * Keeps the process-wide foreground and background state shared with ActivityLifecycleHandler. The
 * state is a background flag plus two clock pairs. The timestamp fields hold when background
 * began, and the mark fields hold when foreground began. reportMonitorForeground turns background
 * into foreground, stores the wall-clock entry time as gotoForegroundTime in MonitorSPCache, and
 * logs a "resume" event carrying the background stay time. updateForegroundTimespan adds finished
 * foreground wall-clock time to onForegroundTimespan in the same preferences, so other processes
 * can read it. addDeviceParams attaches device, process and build details to a behaviour event.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.ProcessInfo;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.tianyan.mobilesdk.ClientAutoEventDispatcher;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ClientAutoEventHandler {

	private static ClientAutoEventHandler instance;

	Context context;

	public static synchronized ClientAutoEventHandler createInstance(Context context) {
		if (instance == null) {
			instance = new ClientAutoEventHandler(context);
		}
		return instance;
	}

	public static ClientAutoEventHandler getInstance() {
		if (instance == null)
			throw new IllegalStateException("need createInstance befor use");
		return instance;
	}

	/**
	 * 是否处于后台
	 */
	 boolean background = true;
	 /**
	  * The timestamps start at construction time with background set to true, so the first resume
	  * measures the time since the handler was created.
	  */
	 long uptimeTimestamp = SystemClock.uptimeMillis();
	 long elapsedTimestamp = SystemClock.elapsedRealtime();
	 /**
	  * A mark of 0 means no foreground start is recorded, and AfterActivityOnStopCallback logs an
	  * error in that case.
	  */
	 long uptimeMark = 0;
	 long elapsedMark = 0;

	public boolean enabled = true;
	public long createdUptime = SystemClock.uptimeMillis();
	public long createdElapsed = SystemClock.elapsedRealtime();
	public long uptimeSpan = 0;
	public long elapsedSpan = 0;
	public SimpleDateFormat dateFormat;

	/**
	 * Adds the "Firstly" flag to the first resume event only.
	 */
	private boolean firstly = true;

	private ClientAutoEventHandler(Context context) {
		this.context = context;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		// All four logging background flags start as true, matching the initial background state.
		TianyanLoggingDelegator.setMonitorBackground(true);
		TianyanLoggingDelegator.setFrameworkBackground(true);
		TianyanLoggingDelegator.setStrictBackground(true);
		TianyanLoggingDelegator.setRelaxedBackground(true);
	}

	/**
	 * 累计前台停留时间
	 * 
	 * @param forSendToServer
	 *            true则累计后将gotoForegroundTime清零
	 */
	public static void updateForegroundTimespan(boolean forSendToServer) {
		// With forSendToServer set, the update always runs. Otherwise the main process runs it
		// only while the monitor is in foreground. Another process runs it only if
		// gotoForegroundTime is non-zero and the main process still exists; if that process is
		// gone, the stale value is cleared instead.
		boolean shouldRun = false;
		if (forSendToServer) {
			shouldRun = true;
		} else {
			ProcessInfo processInfo = LoggerFactory.getProcessInfo();
			if (processInfo.isMainProcess()) {
				if (!TianyanLoggingStatus.isMonitorBackground()) {
					shouldRun = true;
				}
			} else {
				long value = MonitorSPCache.getInstance().getLong("gotoForegroundTime", 0L);
				if (value != 0L) {
					if (!processInfo.isMainProcessExist()) {
						MonitorSPCache.getInstance().putLong("gotoForegroundTime", 0L);// 主进程不在了, 重置一下
					} else {
						shouldRun = true;
					}
				}
			}
		}
		if (shouldRun) {
			// 计算本次活动进行的客户端时长
			long gotoForegroundTime = MonitorSPCache.getInstance().getLong("gotoForegroundTime", 0L);
			// A gotoForegroundTime of 0 means no foreground interval is open, so nothing is added.
			if (gotoForegroundTime != 0L) {// 当前正在前台
				long value = MonitorSPCache.getInstance().getLong("onForegroundTimespan", 0L);
				long now = System.currentTimeMillis();
				// For example, an entry time of 1000, a current time of 61000 and a stored total
				// of 5000 give 65000.
				long newValue = now - gotoForegroundTime + value;
				long newInstance = 0L; // 实例进入前台的时间戳, 重置为0
				// Without sending, the interval restarts at now, so a later call does not count
				// the same time twice. With sending, it is set to 0, which closes the interval.
				if (!forSendToServer) {
					newInstance = now;
				}
				SharedPreferences.Editor editor = MonitorSPCache.getInstance().edit();
				editor.putLong("onForegroundTimespan", newValue);
				editor.putLong("gotoForegroundTime", newInstance);
				// On the main thread apply writes asynchronously so the thread does not wait on
				// disk. Other threads use commit, which writes synchronously.
				if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
					editor.apply();
				} else {
					editor.commit();
				}
			}
		}
	}

	/**
	 * @see {@link #updateForegroundTimespan(boolean)}
	 */
	public static void resetForegroundTime() {
		// Skips the write when the value is already 0.
		long gotoForegroundTime = MonitorSPCache.getInstance().getLong("gotoForegroundTime", 0L);
		if (gotoForegroundTime == 0L) {
			return;
		}
		MonitorSPCache.getInstance().putLong("gotoForegroundTime", 0L);
	}

	public final void addDeviceParams(Behavor behavor) {

		// Null Build fields become "unknown", and the others are lowercased.
		String phoneBrand = Build.BRAND;
		if (phoneBrand != null) {
			phoneBrand = phoneBrand.toLowerCase();
		} else {
			phoneBrand = "unknown";
		}
		String manufacturer = Build.MANUFACTURER;
		if (manufacturer != null) {
			manufacturer = manufacturer.toLowerCase();
		} else {
			manufacturer = "unknown";
		}
		String displayId = Build.DISPLAY;
		if (displayId != null) {
			displayId = displayId.toLowerCase();
		} else {
			displayId = "unknown";
		}

		String romVersion = LoggerFactory.getDeviceProperty().getRomVersion();

		behavor.addExtParam("phoneBrand", phoneBrand);
		behavor.addExtParam("manufacturer", manufacturer);
		behavor.addExtParam("displayId", displayId);
		behavor.addExtParam("romVersion", romVersion);

		long exactTimestamp = MonitorFactory.getTimestampInfo().getDeviceCurrentRebootExactTime();
		// The reboot time is formatted with the shared pattern yyyy-MM-dd HH:mm:ss:SSS.
		behavor.addExtParam("reboot", dateFormat.format(new Date(exactTimestamp)));

		ProcessInfo processInfo = LoggerFactory.getProcessInfo();
		behavor.addExtParam("uid", String.valueOf(processInfo.getUserId()));
		behavor.addExtParam("pid", String.valueOf(processInfo.getProcessId()));

		LogContext logContext = LoggerFactory.getLogContext();
		behavor.addExtParam("releaseType", logContext.getReleaseType());
		behavor.addExtParam("apkId", logContext.getApkUniqueId());
		behavor.addExtParam("bundleVer", logContext.getBundleVersion());
		behavor.addExtParam("birdNest", logContext.getBirdNestVersion());
		
		Map<String, String> startupReason = LoggerFactory.getProcessInfo().getStartupReason();
		// The four startup-reason params are added only when a map exists, and a missing key adds
		// a null value.
		if (startupReason != null) {
			behavor.addExtParam("sr_component", startupReason.get("ComponentName"));// ComponentName, RecordType, ActionName, toString
			behavor.addExtParam("sr_action", startupReason.get("ActionName"));
			behavor.addExtParam("sr_record", startupReason.get("RecordType"));
			behavor.addExtParam("sr_toString", startupReason.get("toString"));
		}
				
		behavor.addExtParam("autoStart", String.valueOf(MonitorFactory.getMonitorContext().autoStartWhitelistStatus())); // 填充autostart属性
	}

	public final void reportMonitorForeground(String trigger) {
		// Acts only on a background-to-foreground change, and clears the flag first so repeated
		// calls do nothing.
		if (background) {
			background = false;

			TianyanLoggingDelegator.setMonitorBackground(false);
			long now = System.currentTimeMillis();
			// On the main thread the preferences editor is applied asynchronously. Other threads
			// go through MonitorSPCache.putLong.
			if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
				MonitorSPCache.getInstance().prefs.edit().putLong("gotoForegroundTime", now).apply();
			} else {
				MonitorSPCache.getInstance().putLong("gotoForegroundTime", now);
			}

			long uptimeStayTime = -1;
			long elapsedStayTime = -1;
			String uptimeStayTimeString = "";
			String elapsedStayTimeString = "";
			// The timestamp holds when background began. For example, background at 20000 and
			// resume at 50000 give a stay of 30000 ms. The mark is kept so the next stop can
			// measure foreground length, and the timestamp is zeroed.
			if (uptimeTimestamp > 0) {
				uptimeMark = SystemClock.uptimeMillis();
				uptimeStayTime = uptimeMark - uptimeTimestamp;
				uptimeStayTimeString = LoggingUtil.formatTimespanToHHmmssSSS(uptimeStayTime);
				uptimeTimestamp = 0;
			} else {
				LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorForeground: uptime error");
			}
			if (elapsedTimestamp > 0) {
				elapsedMark = SystemClock.elapsedRealtime();
				elapsedStayTime = elapsedMark - elapsedTimestamp;
				elapsedStayTimeString = LoggingUtil.formatTimespanToHHmmssSSS(elapsedStayTime);
				elapsedTimestamp = 0;
			} else {
				LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorForeground: elasped error");
			}

			Behavor behavor = new Behavor();
			behavor.setParam3("resume");

			behavor.addExtParam("stayTime", String.valueOf(uptimeStayTime));
			behavor.addExtParam("elapsed", String.valueOf(elapsedStayTime));
			behavor.addExtParam("stayTimeS", uptimeStayTimeString);
			behavor.addExtParam("elapsedS", elapsedStayTimeString);
			behavor.addExtParam("trigger", trigger);

			if (firstly) {
				behavor.addExtParam("flag", "Firstly");
			}
			LoggerFactory.getBehavorLogger().autoEvent(behavor);
			StringBuilder logMessage = new StringBuilder();
			logMessage.append("reportMonitorForeground: ");
			logMessage.append("auto_event @ ").append("resume");
			LoggingUtil.fillBufferWithParams(logMessage, behavor.getExtParams(), null);
			LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", logMessage.toString());

			// Cleared after the first logged event, so later resumes carry no flag.
			firstly = false;
			
			//notify foreground switch
			ClientAutoEventDispatcher.onMonitorForeground(context, trigger, uptimeStayTime);
		}

	}
}
