package com.alipay.mobile.common.transport.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Small checks the transport and its interceptors make.
 */
public class MiscUtils {

    /** The package the app's own client runs under (the manifest package). */
    private static final String CLIENT_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isInAlipayClient(Context context) {
        return context != null && CLIENT_PACKAGE.equals(context.getPackageName());
    }

    /** True when one of this app's processes is the foreground process. */
    public static boolean isAtFrontDesk(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    /**
     * Gray release by device: "T" takes every device, "F" (or nothing) none, a number N takes the
     * devices whose id hashes below N per mille.
     */
    public static boolean grayscaleUtdid(String utdid, String grayValue) {
        if (TextUtils.isEmpty(grayValue) || "F".equals(grayValue)) {
            return false;
        }
        if ("T".equals(grayValue)) {
            return true;
        }
        if (TextUtils.isEmpty(utdid)) {
            return false;
        }
        try {
            return Math.abs(utdid.hashCode() % 1000) < Integer.parseInt(grayValue.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
