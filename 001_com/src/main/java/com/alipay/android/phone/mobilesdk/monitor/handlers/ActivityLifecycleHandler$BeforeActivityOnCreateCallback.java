package com.alipay.android.phone.mobilesdk.monitor.handlers;

/**
 * Reports foreground before any activity is created, without touching the activity count.
 */
public final class ActivityLifecycleHandler$BeforeActivityOnCreateCallback implements Runnable {

	final ActivityLifecycleHandler handler;

	private ActivityLifecycleHandler$BeforeActivityOnCreateCallback(ActivityLifecycleHandler handler) {
		this.handler = handler;
	}

	// 第二个参数未使用
	public ActivityLifecycleHandler$BeforeActivityOnCreateCallback(ActivityLifecycleHandler handler, byte marker) {
		this(handler);
	}

	@Override
	public final void run() {
		ClientAutoEventHandler autoEventHandler = ClientAutoEventHandler.getInstance();
		// Does nothing if already in foreground, because reportMonitorForeground checks the
		// background flag.
		autoEventHandler.reportMonitorForeground("BeforeActivityOnCreate");
	}

}
