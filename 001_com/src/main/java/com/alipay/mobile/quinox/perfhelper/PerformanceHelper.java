/*
 * Keeps a small state in the private preferences file "perf_preferences" that decides when
 * needHookDexOpt reports work to do, and declares native entry points alongside it. beforeStartApp
 * must run first. On API 21–23 with a suitable ART runtime, it reads the "BundleDexOpt" flag and,
 * when the flag is absent, opens a window in which needHookDexOpt can return true and
 * setDex2OatOptimized can write the flag. afterStartApp then closes that window. The log methods
 * send one performance record through MonitorLogger.
 */
package com.alipay.mobile.quinox.perfhelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PerformanceHelper {
    /**
     * Computed once per process by beforeStartApp and null until its first call on API 21–23;
     * after that it is true only for an ART runtime that is neither YunOS nor x86.
     */
    private static AtomicBoolean artSupported = null;
    /**
     * True once setDex2OatOptimized has written BundleDexOpt=true in this process; afterStartApp
     * reads it to decide whether that flag must be removed again.
     */
    private static boolean dex2OatOptimized = false;
    /**
     * Starts true. beforeStartApp clears it when BundleDexOpt is unset, and afterStartApp sets it
     * back; only while it is false can needHookDexOpt return true.
     */
    private static boolean dexOptActive = true;
    
    public static void afterStartApp(Context context) {
        // Acts only after beforeStartApp has cleared dexOptActive; otherwise the call does
        // nothing.
        if(!PerformanceHelper.dexOptActive) {
            PerformanceHelper.dexOptActive = true;
            if(PerformanceHelper.dex2OatOptimized) {
                // Removes the flag that setDex2OatOptimized wrote during this start, so the next
                // beforeStartApp again finds it absent; commit writes synchronously.
                context.getSharedPreferences("perf_preferences", 0).edit().remove("BundleDexOpt").commit();
                PerformanceHelper.dex2OatOptimized = false;
            }
        }
    }
    
    public static void beforeStartApp(Context context) {
        boolean supported = true;
        // Outside API 21–23 nothing is read or changed, so dexOptActive stays true and
        // needHookDexOpt keeps returning false.
        if((Build.VERSION.SDK_INT >= 21) && (Build.VERSION.SDK_INT <= 23)) {
            if(PerformanceHelper.artSupported == null) {
                PerformanceHelper.artSupported = new AtomicBoolean(false);
                // Any one of these three conditions makes artSupported false for the rest of the
                // process.
                if((!SystemUtil.isArt()) || (SystemUtil.isYunOs()) || (SystemUtil.isX86())) {
                    supported = false;
                }
                PerformanceHelper.artSupported.set(supported);
            }
            if(!PerformanceHelper.artSupported.get()) {
                return;
            }
            SharedPreferences preferences = context.getSharedPreferences("perf_preferences", 0);
            // With the flag absent, the window opens and dex2OatOptimized is reset so
            // setDex2OatOptimized will write the flag again.
            if(!preferences.getBoolean("BundleDexOpt", false)) {
                PerformanceHelper.dexOptActive = false;
                PerformanceHelper.dex2OatOptimized = false;
                return;
            }
            // The report goes out once per preferences file: its marker is committed before
            // logging, so a failed log is not retried.
            if(!preferences.getBoolean("BundleDexOptReport", false)) {
                preferences.edit().putBoolean("BundleDexOptReport", true).commit();
                try {
                    Object builder = MonitorLogger.createPerformanceBuilderObject();
                    MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(builder, "BundleDexOpt", "", "", null, null));
                    MonitorLogger.flush(false);
                    return;
                }
                catch(Throwable e) {
                    TraceLogger.w("PerformanceHelper", e);
                    return;
                }
            }
        }
        else {
            new StringBuilder("invalid apilevel: ").append(Build.VERSION.SDK_INT);
        }
    }
    
    public static native void hookArtCl();
    
    public static void log(int code) {
        // Uses "hookLollipopGc" as the subtype.
        PerformanceHelper.log(code, "hookLollipopGc");
    }
    
    public static void log(int code, String subType) {
        try {
            // The extras map stays empty; the record carries the subtype plus code, SDK level and
            // process id as strings. Any failure, including inside MonitorLogger, is only logged
            // as a warning.
            HashMap extras = new HashMap();
            Object builder = MonitorLogger.createPerformanceBuilderObject();
            MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(builder, subType, String.valueOf(code), String.valueOf(Build.VERSION.SDK_INT), String.valueOf(Process.myPid()), extras));
            MonitorLogger.flush(false);
            return;
        }
        catch(Throwable e) {
            TraceLogger.w("PerformanceHelper", e);
        }
    }
    
    public static boolean needHookArtCl(Context context) {
        // Defaults to true when the key has never been written.
        return context.getSharedPreferences("perf_preferences", 0).getBoolean("needHookArtCl", true);
    }
    
    public static boolean needHookDexOpt(Context context, String key, String value) {
        boolean result = true;
        // The check runs only between beforeStartApp finding no BundleDexOpt flag and
        // afterStartApp; at any other time the answer is false.
        if(!PerformanceHelper.dexOptActive) {
            SharedPreferences preferences = context.getSharedPreferences("perf_preferences", 0);
            try {
                // Example: a first call with key "k" and value "v" finds null, stores "v" and
                // returns true; a second identical call returns false until the value changes.
                if(TextUtils.equals(preferences.getString(key, null), value)) {
                    return false;
                }
                preferences.edit().putString(key, value).commit();
                return result;
            }
            catch(Throwable e) {
                // A preferences failure answers true, so the work is done rather than skipped.
                return result;
            }
        }
        return false;
    }
    
    public static native void pauseDex2Oat(int flag);
    
    public static native int pauseGc();
    
    public static native int pauseGcLollipop(int flag);
    
    public static native void resumeDex2Oat(int flag);
    
    public static native void resumeGc();
    
    public static native void resumeGcLollipop(int flag);
    
    public static void setDex2OatOptimized(Context context) {
        // Writes the flag once per process; later calls do nothing until afterStartApp resets
        // dex2OatOptimized.
        if(!PerformanceHelper.dex2OatOptimized) {
            PerformanceHelper.dex2OatOptimized = true;
            context.getSharedPreferences("perf_preferences", 0).edit().putBoolean("BundleDexOpt", true).commit();
        }
    }
    
    public static native void startHookOpt();
    
    public static native int startHookVerify();
    
    public static native void stopHookOpt();
    
    public static native void stopJit();
}
