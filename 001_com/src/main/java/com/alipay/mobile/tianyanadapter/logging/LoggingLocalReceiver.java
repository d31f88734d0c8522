/*
 * Turns two local broadcasts into client events on the log context: a foreground broadcast becomes
 * ClientEvent_GotoForeground and a feedback broadcast becomes bugReport. Any other action is
 * logged as a warning. A null intent or empty action is ignored, and errors from notifying are
 * logged instead of thrown.
 */
package com.alipay.mobile.tianyanadapter.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LoggingLocalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		LoggerFactory.getTraceLogger().info("LoggingLocalReceiver", "receive by intent: " + intent);
		try {
			// Action names are matched without regard to case.
			if ("com.alipay.mobile.framework.BROUGHT_TO_FOREGROUND".equalsIgnoreCase(action)) {
				LoggerFactory.getLogContext().notifyClientEvent("ClientEvent_GotoForeground", null);
			} else if ("com.alipay.android.broadcast.SEND_FEEDBACK".equalsIgnoreCase(action)) {
				LoggerFactory.getLogContext().notifyClientEvent("bugReport", null);
			} else {
				LoggerFactory.getTraceLogger().warn("LoggingLocalReceiver", "no such action: " + action);
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error("LoggingLocalReceiver", e);
		}
	}

}
