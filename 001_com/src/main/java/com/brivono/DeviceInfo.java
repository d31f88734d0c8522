package com.brivono;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network the device is on: 1 Wi-Fi, 2 mobile data, 0 none or other.
 */
final class DeviceInfo {

    private DeviceInfo() {
    }

    static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 0;
        }
        if (network.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return network.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }
}
