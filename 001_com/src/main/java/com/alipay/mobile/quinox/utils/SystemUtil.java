package com.alipay.mobile.quinox.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Set;

/**
 * Facts about the device and the process, and the data clean-up of the startup safeguard.
 */
public class SystemUtil {

    public static boolean isArt() {
        String vm = System.getProperty("java.vm.version");
        return Build.VERSION.SDK_INT >= 21 || (vm != null && vm.startsWith("2"));
    }

    /** Dalvik GC/verify hooks of libperf: Dalvik only. */
    public static boolean canHook() {
        return !isArt() && Build.VERSION.SDK_INT >= 14;
    }

    /** ART GC hooks of libperf exist for Lollipop and Marshmallow only. */
    public static boolean canHookArt() {
        return isArt() && Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 23;
    }

    public static boolean isX86() {
        String abi = Build.CPU_ABI;
        return abi != null && abi.toLowerCase().contains("x86");
    }

    public static boolean isYunOs() {
        String vm = System.getProperty("java.vm.name");
        return (vm != null && vm.toLowerCase().contains("lemur")) || System.getProperty("ro.yunos.version") != null;
    }

    /**
     * Whether this process was started to show the UI: its own process is in the foreground.
     */
    public static boolean isUIEntryLaunch(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == Process.myPid()) {
                        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Throwable t) {
            TraceLogger.w("SystemUtil", t);
        }
        return false;
    }

    /** Highest CPU frequency in MHz, 0 when unknown. */
    public static int getCPUFrequencyMax() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            return Integer.parseInt(reader.readLine().trim()) / 1000;
        } catch (Throwable t) {
            return 0;
        } finally {
            StreamUtil.closeSafely(reader);
        }
    }

    /**
     * After a crash that shows the ArrayMap cache broken, fills the cache counters so ArrayMap
     * stops reusing cached arrays.
     */
    public static void checkAndDisableArrayMapCache(String crash) {
        if (crash == null || !crash.contains("ClassCastException") || !crash.contains("ArrayMap")) {
            return;
        }
        try {
            Class<?> c = Class.forName("android.util.ArrayMap");
            synchronized (c) {
                ReflectUtil.setFieldValue(c, null, "mBaseCache", null);
                ReflectUtil.setFieldValue(c, null, "mTwiceBaseCache", null);
                ReflectUtil.setFieldValue(c, null, "mBaseCacheSize", Integer.valueOf(Integer.MAX_VALUE));
                ReflectUtil.setFieldValue(c, null, "mTwiceBaseCacheSize", Integer.valueOf(Integer.MAX_VALUE));
            }
        } catch (Throwable t) {
            TraceLogger.w("SystemUtil", t);
        }
    }

    /** Deletes the named databases (with their journals). */
    public static void clearApplicationDatabase(Context context, Set<String> databaseNames) {
        if (databaseNames == null) {
            return;
        }
        for (String name : databaseNames) {
            try {
                context.deleteDatabase(name);
            } catch (Throwable t) {
                TraceLogger.w("SystemUtil", t);
            }
        }
    }

    /** Deletes the named preference files (names with ".xml"). */
    public static void clearSharePreference(Context context, Set<String> prefFileNames) {
        if (prefFileNames == null) {
            return;
        }
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        for (String name : prefFileNames) {
            File f = new File(dir, name);
            if (f.exists() && !f.delete()) {
                TraceLogger.w("SystemUtil", "can't delete " + f);
            }
        }
    }

    /**
     * Clears the app's data folder: every file and folder is deleted except those named in
     * keepNames (at the top or inside shared_prefs); the named databases go as well.
     */
    public static void clearApplicationUserData(Context context, Set<String> keepNames, Set<String> databaseNames) {
        clearApplicationDatabase(context, databaseNames);
        File dataDir = new File(context.getApplicationInfo().dataDir);
        File[] files = dataDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (keepNames != null && keepNames.contains(f.getName())) {
                continue;
            }
            if ("shared_prefs".equals(f.getName())) {
                File[] prefs = f.listFiles();
                if (prefs != null) {
                    for (File p : prefs) {
                        if (keepNames == null || !keepNames.contains(p.getName())) {
                            p.delete();
                        }
                    }
                }
                continue;
            }
            if (!"databases".equals(f.getName())) {
                FileUtil.deleteFile(f);
            }
        }
    }
}
