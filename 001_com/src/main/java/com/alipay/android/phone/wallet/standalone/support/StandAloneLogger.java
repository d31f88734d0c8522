/*
 * Wraps the trace logger in static debug, warn and error helpers, and sends tracking events to the
 * standalone service through RpcClient. The single eagerly created instance carries only the
 * Context that trackEvent passes on. A null context fails once a bind is needed, and trackEvent
 * catches and logs that failure.
 */
package com.alipay.android.phone.wallet.standalone.support;

import android.content.Context;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public final class StandAloneLogger {
	private static StandAloneLogger instance = new StandAloneLogger();

	public Context context;

	/**
	 * The instance is created when the class loads, so this never returns null.
	 */
	public static StandAloneLogger getInstance() {
		synchronized (StandAloneLogger.class) {
			return instance;
		}
	}

	private StandAloneLogger() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	public static void logDebug(String string, String message) {
		LoggerFactory.getTraceLogger().debug(string, message);
	}
	public static void logError(String string, String message, Throwable e) {
		LoggerFactory.getTraceLogger().error(string, message, e);
	}
	public static void logWarn(String string, String message) {
		LoggerFactory.getTraceLogger().warn(string, message);
	}
	public static void logErrorMessage(String string, String message) {
		LoggerFactory.getTraceLogger().error(string, message);
	}

	public final void trackEvent(String actionType, String ucid, String params) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_TRACK_UCID", ucid);
			bundle.putString("KEY_TRACK_KEY", actionType);
			bundle.putString("KEY_TRACK_DATA", params);
			// Events sent from here are always tagged with level 2.
			bundle.putInt("KEY_TRACK_LEVEL", 2);
			// Takes the same queue-or-send path as any action, so an event sent before the service
			// is bound waits in the queue until it connects.
			RpcClient.getInstance().sendAction(context, "ACTION_TRACK", bundle);
		} catch (Throwable e) {
			StandAloneLogger.getInstance().logError("StandAlone_Log", "", e);
		}
	}
}
