package com.alipay.android.phone.mobilesdk.monitor.handlers;

/**
 * Counts activity starts; only the first start, moving from 0 to 1, triggers a foreground report.
 */
public final class ActivityLifecycleHandler$BeforeActivityOnStartCallback implements Runnable {

	final ActivityLifecycleHandler handler;

	private ActivityLifecycleHandler$BeforeActivityOnStartCallback(ActivityLifecycleHandler handler) {
		this.handler = handler;
	}

	// 第二个参数未使用
	public ActivityLifecycleHandler$BeforeActivityOnStartCallback(ActivityLifecycleHandler handler, byte marker) {
		this(handler);
	}

	@Override
	public final void run() {
		handler.activityCount++;
		if (handler.activityCount == 1) {
			ClientAutoEventHandler autoEventHandler = ClientAutoEventHandler.getInstance();
			autoEventHandler.reportMonitorForeground("BeforeActivityOnStart");
		}
	}

}
