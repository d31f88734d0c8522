package com.alipay.birdnest.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the phone is on: 0 wifi, 1 none, 2 mobile.
 */
public class NetworkUtils {
    public static final int WIFI = 0;
    public static final int NONE = 1;
    public static final int MOBILE = 2;

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }
}
