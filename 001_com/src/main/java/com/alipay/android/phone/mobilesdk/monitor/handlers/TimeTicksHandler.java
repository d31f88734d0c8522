/*
 * Holds one shared Context and the last tick time as a singleton. createInstance must be called
 * before getInstance, which throws otherwise. MINUTE_MILLIS is 60000.
 */
package com.alipay.android.phone.mobilesdk.monitor.handlers;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class TimeTicksHandler {
    private static TimeTicksHandler instance;

    public static TimeTicksHandler getInstance() {
        if (instance == null) {
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }

    public static TimeTicksHandler createInstance(Context context) {
        synchronized (TimeTicksHandler.class) {
            if (instance == null) {
                instance = new TimeTicksHandler(context);
            }
            return instance;
        }
    }

    public static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    public Context context;

    /**
     * Public and starts at 0; nothing in this class updates it.
     */
    public long lastTickMillis;


    private TimeTicksHandler(Context context) {
        this.context = context;
    }

}
