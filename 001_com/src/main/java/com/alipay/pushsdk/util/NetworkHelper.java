/*
 * Static helpers that ask the system ConnectivityManager about the device's network. Each method
 * catches its own exceptions and gives the caller a default of "unknown", false or null instead of
 * throwing.
 */
package com.alipay.pushsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Locale;

/**
 * This class provides static methods for retrieving information about
 * the external network state.
 * 
 */
public class NetworkHelper {
    /**
     * Tag used only for the verbose stack-trace log in getNetworkType.
     */
    private static final String TAG = LogUtil.makeLogTag(NetworkHelper.class);

    
    /**
     * Query the network type.
     *
     * @cn 查询网络接入类型.
     * @return String The name of the network type.
     * @cn 返回网络名称.
     */
    public static String getNetworkType(Context context) {
        // This default is returned when there is no active network, when no usable extra info
        // exists, or when any lookup step fails.
        String netType = "unknown";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo workNet = cm.getActiveNetworkInfo();
            if (workNet != null) {
                String netTypeName = workNet.getTypeName();
                // The type name is lower-cased with Locale.US so the wifi check does not depend on
                // the device's locale.
                if (netTypeName != null && "wifi".equals(netTypeName.toLowerCase(Locale.US))) {
                    netType = "wifi";
                } else {
                    // For a network that is not wifi, a non-empty extra info string is returned as
                    // it is, and null or empty keeps "unknown".
                    String netSubType = workNet.getExtraInfo();
                    if (netSubType != null && netSubType.toLowerCase(Locale.getDefault()).length() > 0) {
                        netType = netSubType;
                    }
                }
            }
        } catch (Exception e) {
            if(LogUtil.canLog(Log.VERBOSE)){
                   LogUtil.LogOut(Log.VERBOSE,TAG, Log.getStackTraceString(e));
               }
        }
        return netType;
    }


    
    /**
     * Is Network Available.
     *
     * @return Is Network Available.
     * @cn 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            // With no network array at all, the method returns false at once.
            if (netInfos == null) {
                LogUtil.d("isNetworkAvailable networkInfos Unavailable.");
                return isAvailable;
            }
            // Scans every network, not only the active one, and the first that is connected or
            // connecting ends the loop with true.
            for (NetworkInfo netInfo : netInfos) {
                if (netInfo != null) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        isAvailable = true;
                        break;
                    } else if (netInfo.getState() == NetworkInfo.State.CONNECTING) {
                        isAvailable = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return isAvailable;
    }

    
    /**
     * Returns the active network info, or null if it cannot be obtained.
     *
     * @return NetworkInfo
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // A null context returns null before getSystemService could throw.
        if(context == null){
            return null;
        }
        NetworkInfo tmp = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            tmp = cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            // any failure yields null
        }
        return tmp;
    }
}
