/*
 * Singleton that holds the application context, a current level that starts at -1, and two job
 * references for the one-minute and five-minute delays (60000 and 300000 ms). createInstance must
 * run before getInstance, which throws otherwise.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class MonitorBackgroundHandler {
	
	public static final long ONE_MINUTE = TimeUnit.MINUTES.toMillis(1);
	public static final long FIVE_MINUTES = TimeUnit.MINUTES.toMillis(5);
	
	private static MonitorBackgroundHandler instance;
    
    public Context context;
    public int currentLevel = -1;

	public AbstractBackgroundJob oneMinuteJob;
	public AbstractBackgroundJob fiveMinuteJob;

    private MonitorBackgroundHandler(Context context) {
    	this.context = context;
	}
    
    public static synchronized MonitorBackgroundHandler createInstance(Context context) {
		if (instance == null) {
			instance = new MonitorBackgroundHandler(context);
		}
		return instance;
	}

	public static MonitorBackgroundHandler getInstance() {
		if (instance == null)
			throw new IllegalStateException("need createInstance befor use");
		return instance;
	}

}
