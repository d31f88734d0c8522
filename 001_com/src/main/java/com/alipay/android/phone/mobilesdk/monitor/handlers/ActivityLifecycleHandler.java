/*
 * Counts started activities in a singleton so that foreground and background switches are reported
 * to ClientAutoEventHandler. Three Runnable callbacks carry the handler: one before onCreate, one
 * before onStart and one after onStop. The onCreate callback always asks for a foreground report.
 * The onStart callback asks only when the count rises to 1. When the count falls back to 0, the
 * onStop callback writes the handler's package-private background flag, clocks and marks directly,
 * and logs a "leavehint" event. createInstance, and ClientAutoEventHandler.createInstance, must
 * run before any callback, because getInstance throws otherwise.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.tianyan.mobilesdk.ClientAutoEventDispatcher;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator;

public class ActivityLifecycleHandler {

	private static ActivityLifecycleHandler instance;

	private Context context;

	private ActivityLifecycleHandler(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call builds the instance, and the contexts passed to later calls are ignored.
	 */
	public static synchronized ActivityLifecycleHandler createInstance(Context context) {
		if (instance == null) {
			instance = new ActivityLifecycleHandler(context);
		}
		return instance;
	}

	public static ActivityLifecycleHandler getInstance() {
		if (instance == null)
			throw new IllegalStateException("need createInstance befor use");
		return instance;
	}

	/**
	 * 已启动的Activity计数
	 */
	int activityCount;

	/**
	 * Reports foreground on every run, because reportMonitorForeground returns at once when the
	 * handler is not in background. A second onCreate in the same foreground period therefore adds
	 * no event.
	 */
	public static final class BeforeActivityOnCreateCallback implements Runnable {

		final ActivityLifecycleHandler handler;

		private BeforeActivityOnCreateCallback(ActivityLifecycleHandler handler) {
			this.handler = handler;
		}

		// 第二个参数未使用
		public BeforeActivityOnCreateCallback(ActivityLifecycleHandler handler, byte marker) {
			this(handler);
		}

		@Override
		public final void run() {
			ClientAutoEventHandler autoEventHandler = ClientAutoEventHandler.getInstance();
			autoEventHandler.reportMonitorForeground("BeforeActivityOnCreate");
		}

	}

	public static final class BeforeActivityOnStartCallback implements Runnable {

		final ActivityLifecycleHandler handler;

		private BeforeActivityOnStartCallback(ActivityLifecycleHandler handler) {
			this.handler = handler;
		}

		// 第二个参数未使用
		public BeforeActivityOnStartCallback(ActivityLifecycleHandler handler, byte marker) {
			this(handler);
		}

		@Override
		public final void run() {
			// Only the step from 0 to 1 reports foreground. For example, starting a second
			// activity makes the count 2, and nothing is sent.
			handler.activityCount++;
			if (handler.activityCount == 1) {
				ClientAutoEventHandler autoEventHandler = ClientAutoEventHandler.getInstance();
				autoEventHandler.reportMonitorForeground("BeforeActivityOnStart");
			}
		}

	}

	public static final class AfterActivityOnStopCallback implements Runnable {

		final ActivityLifecycleHandler handler;

		private AfterActivityOnStopCallback(ActivityLifecycleHandler handler) {
			this.handler = handler;
		}

		// 第二个参数未使用
		public AfterActivityOnStopCallback(ActivityLifecycleHandler handler, byte marker) {
			this(handler);
		}

		@Override
		public final void run() {
			// Only reaching exactly 0 moves the app to background. Stopping one of two started
			// activities leaves 1, so nothing is reported.
			handler.activityCount--;
			if (handler.activityCount == 0) {
				ClientAutoEventHandler autoEventHandler = ClientAutoEventHandler.getInstance();
				String trigger = "AfterActivityOnStop";
				// The background flag allows one leave event per foreground period, and
				// reportMonitorForeground clears it again.
				if (!autoEventHandler.background) {
					autoEventHandler.background = true;

					// The values -1 and an empty string stay in the event when the matching mark
					// was never set.
					long uptimeStayTime = -1;
					long elapsedStayTime = -1;
					String uptimeStayTimeString = "";
					String elapsedStayTimeString = "";
					// uptimeMark was set at the last foreground switch, so the stay time is the
					// foreground length. For example, a mark of 10000 and a current time of 70000
					// give 60000 ms. The timestamp then records when background began, for the
					// next resume, and the mark is cleared.
					if (autoEventHandler.uptimeMark > 0) {
						autoEventHandler.uptimeTimestamp = SystemClock.uptimeMillis();
						uptimeStayTime = autoEventHandler.uptimeTimestamp - autoEventHandler.uptimeMark;
						uptimeStayTimeString = LoggingUtil.formatTimespanToHHmmssSSS(uptimeStayTime);
						autoEventHandler.uptimeMark = 0;
					} else {
						LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorBackground: uptime error");
					}
					// The same measurement is made with elapsedRealtime, which, unlike
					// uptimeMillis, keeps counting while the device sleeps.
					if (autoEventHandler.elapsedMark > 0) {
						autoEventHandler.elapsedTimestamp = SystemClock.elapsedRealtime();
						elapsedStayTime = autoEventHandler.elapsedTimestamp - autoEventHandler.elapsedMark;
						elapsedStayTimeString = LoggingUtil.formatTimespanToHHmmssSSS(elapsedStayTime);
						autoEventHandler.elapsedMark = 0;
					} else {
						LoggerFactory.getTraceLogger().error("ClientAutoEventHandler", "reportMonitorBackground: elasped error");
					}

					Behavor behavor = new Behavor();
					behavor.setParam3("leavehint");

					behavor.addExtParam("stayTime", String.valueOf(uptimeStayTime));
					behavor.addExtParam("elapsed", String.valueOf(elapsedStayTime));
					behavor.addExtParam("stayTimeS", uptimeStayTimeString);
					behavor.addExtParam("elapsedS", elapsedStayTimeString);
					behavor.addExtParam("trigger", trigger);

					LoggerFactory.getBehavorLogger().autoEvent(behavor);
					StringBuilder logMessage = new StringBuilder("reportMonitorBackground: ");
					logMessage.append("auto_event @ leavehint");
					LoggingUtil.fillBufferWithParams(logMessage, behavor.getExtParams(), null);
					LoggerFactory.getTraceLogger().info("ClientAutoEventHandler", logMessage.toString());

					// Listeners are notified first. updateForegroundTimespan(true) then adds the
					// open foreground interval to the stored total and zeroes gotoForegroundTime.
					// Last, the monitor background flag is set.
					ClientAutoEventDispatcher.onMonitorBackground(autoEventHandler.context, trigger, uptimeStayTime);
					ClientAutoEventHandler.updateForegroundTimespan(true);
					TianyanLoggingDelegator.setMonitorBackground(true);
				}
			}
		}

	}
}
