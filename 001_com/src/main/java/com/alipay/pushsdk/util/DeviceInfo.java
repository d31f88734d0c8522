package com.alipay.pushsdk.util;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push process's device id: the utdid, fetched once off the caller's thread (DeviceIdFetcher)
 * and refreshed when storage permission is granted.
 */
public class DeviceInfo {
    private static DeviceInfo instance;
    public final Context context;
    public volatile String utdid;
    final AtomicBoolean fetchingUtdid = new AtomicBoolean(false);
    final Object utdidLock = new Object();

    private DeviceInfo(Context context) {
        this.context = context;
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    /** The utdid; waits up to 3 s for a fetch started here or elsewhere. */
    public String getDeviceId() {
        if (utdid == null || utdid.length() == 0) {
            synchronized (utdidLock) {
                if (!fetchingUtdid.get()) {
                    new Thread(new DeviceIdFetcher(this), "push-utdid").start();
                }
                try {
                    utdidLock.wait(3000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return utdid;
    }
}
