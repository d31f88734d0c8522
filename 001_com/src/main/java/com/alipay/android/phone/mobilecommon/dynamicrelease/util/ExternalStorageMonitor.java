/*
 * Keeps two static flags saying whether external storage can be read and written. Loading the
 * class captures the application context and registers a receiver for media mount and removal
 * broadcasts, and registration reads the current state once. Each later broadcast rereads it
 * through refreshStorageState. Both the refresh and the registration lock on the class object, so
 * two refreshes never interleave.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Environment;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class ExternalStorageMonitor {
    public static boolean storageReadable;
    public static boolean storageWritable;
    private static Context appContext;
    private static boolean receiverRegistered;
    static BroadcastReceiver mediaReceiver;

    static {
        storageReadable = false;
        storageWritable = false;
        appContext = LauncherApplicationAgent.getInstance().getApplicationContext();
        receiverRegistered = false;
        registerMediaReceiver();
    }

    /**
     * Maps the storage state string to the two flags: "mounted" sets both true, "mounted_ro" sets
     * readable only, and any other state, such as a removed card, clears both.
     */
    static void refreshStorageState() {
        synchronized (ExternalStorageMonitor.class) {
            String externalStorageState = Environment.getExternalStorageState();
            if ("mounted".equals(externalStorageState)) {
                storageWritable = true;
                storageReadable = true;
            } else if ("mounted_ro".equals(externalStorageState)) {
                storageReadable = true;
                storageWritable = false;
            } else {
                storageWritable = false;
                storageReadable = false;
            }
        }
    }

    private static void registerMediaReceiver() {
        synchronized (ExternalStorageMonitor.class) {
            // The flag limits registration to once, even if this method is reached again.
            if (!receiverRegistered) {
                mediaReceiver = new MediaMountReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
                intentFilter.addAction("android.intent.action.MEDIA_REMOVED");
                intentFilter.addDataScheme("file");
                appContext.registerReceiver(mediaReceiver, intentFilter);
                // Reads the state now, because the receiver only hears about later changes;
                // without this both flags would stay false until the next broadcast.
                refreshStorageState();
                receiverRegistered = true;
            }
        }
    }
}
