/*
 * Changes the other-execute permission bit on the app's data directory. abolishExecutable finds
 * that bit's value and caches it in S_OTH_X. It then hands the value and the caller's flag to
 * chmodFile, which calls the hidden File method reflectively. abolishExecutableAsync does the same
 * on a new thread through AbolishTask.
 */
package com.alipay.mobile.quinox.security;

import android.content.Context;
import android.os.Build;
import android.system.OsConstants;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;

public final class PermissionGuard {
    private static final String LOG_TAG = "PermissionGuard";
    /**
     * Integer.MIN_VALUE marks the bit value as not found; once found, the value stays cached for
     * later calls.
     */
    private static int S_OTH_X = Integer.MIN_VALUE;

    public static void abolishExecutableAsync(Context context) {
        new Thread(new AbolishTask(context), "abolishExecutableAsync").start();
    }

    public static boolean abolishExecutable(Context context, boolean doAbolish) {
        int i;
        if (Build.VERSION.SDK_INT >= 21) {
            i = OsConstants.S_IXOTH;
        } else {
            try {
                i = (Integer) ReflectUtil.getFieldValue(Class.forName("libcore.io.OsConstants"), "S_IXOTH");
            } catch (Throwable e) {
                TraceLogger.w(LOG_TAG, e);
                // A failed lookup keeps whatever was cached before, so only a lookup with nothing
                // cached makes abolishExecutable return false.
                i = S_OTH_X;
            }
        }
        S_OTH_X = i;
        if (Integer.MIN_VALUE != S_OTH_X) {
            return chmodFile(new File(context.getApplicationInfo().dataDir), doAbolish);
        }
        return false;
    }

    private static boolean chmodFile(File file, boolean doAbolish) {
        Object invokeMethod;
        try {
            // Reflectively calls the hidden File.doChmod with the other-execute bit
            invokeMethod = ReflectUtil.invokeMethod(File.class, file, "doChmod", new Class[]{Integer.TYPE, Boolean.TYPE}, new Object[]{Integer.valueOf(S_OTH_X), Boolean.valueOf(doAbolish)});
            // Any result that isn't a Boolean, or any exception, counts as failure.
            if (!(invokeMethod instanceof Boolean)) {
                return false;
            }
        } catch (Throwable th) {
            TraceLogger.w(LOG_TAG, th);
            return false;
        }
        return ((Boolean) invokeMethod).booleanValue();
    }
}
