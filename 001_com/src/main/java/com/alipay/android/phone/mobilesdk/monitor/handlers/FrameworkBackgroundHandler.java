/*
 * Singleton that holds the application context and four job references, one for each delay
 * constant. createInstance must run before getInstance, which throws otherwise. Contexts passed to
 * later createInstance calls are ignored.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class FrameworkBackgroundHandler {

	/**
	 * The delays in milliseconds are 60000, 300000, 900000 and 3600000.
	 */
	public static final long ONE_MINUTE = TimeUnit.MINUTES.toMillis(1);
	public static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
	public static final long FIFTEEN_MINUTES = TimeUnit.MINUTES.toMillis(15);
	public static final long ONE_HOUR = TimeUnit.MINUTES.toMillis(60);

	private static FrameworkBackgroundHandler instance;
	public Context context;
	public AbstractBackgroundJob oneMinuteJob;
	public AbstractBackgroundJob fiveMinuteJob;
	public AbstractBackgroundJob fifteenMinuteJob;
	public AbstractBackgroundJob oneHourJob;

	private FrameworkBackgroundHandler(Context context) {
		this.context = context;
	}

	public static synchronized FrameworkBackgroundHandler createInstance(Context context) {
		if (instance == null) {
			instance = new FrameworkBackgroundHandler(context);
		}
		return instance;
	}

	public static FrameworkBackgroundHandler getInstance() {
		if (instance == null)
			throw new IllegalStateException("need createInstance befor use");
		return instance;
	}

}
