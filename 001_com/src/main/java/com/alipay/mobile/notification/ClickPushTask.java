/*
 * Runs after a notification tap: if the framework reports a top running app, it starts app
 * "20000008" with an empty Bundle and logs a clickPush event, otherwise it returns without action.
 */
package com.alipay.mobile.notification;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

final class ClickPushTask implements Runnable {
	final MicroApplicationContext context;
	final ClickPushReceiver receiver;

	ClickPushTask(ClickPushReceiver receiver, MicroApplicationContext context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		if (null == LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp()) {
			return;
		}
		this.context.startApp(null, "20000008", new Bundle());
		NotificationLogger.logEvent("localNotification", "clickPush");
	}
}
