package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

/**
 * Process-wide singleton that counts started activities; createInstance must run before
 * getInstance.
 */
public class ActivityLifecycleHandler {

	private static ActivityLifecycleHandler instance;

	private Context context;

	private ActivityLifecycleHandler(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later calls return the existing instance unchanged.
	 */
	public static synchronized ActivityLifecycleHandler createInstance(Context context) {
		if (instance == null) {
			instance = new ActivityLifecycleHandler(context);
		}
		return instance;
	}

	/**
	 * Not synchronized; throws until createInstance has been called.
	 */
	public static ActivityLifecycleHandler getInstance() {
		if (instance == null)
			throw new IllegalStateException("need createInstance befor use");
		return instance;
	}

	/**
	 * 已启动的Activity计数
	 */
	int activityCount;

}
