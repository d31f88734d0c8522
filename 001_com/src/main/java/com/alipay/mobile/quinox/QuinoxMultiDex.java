/*
 * Wraps the support MultiDex install for the launcher. It adds a hook optimization that runs at
 * most once per process and app version, and a latch that other threads can wait on. The
 * constructor compares the app's version name with the one stored after the last completed install
 * to decide whether the version changed. installMultiDex installs the secondary dex files and
 * releases the latch even on failure. It stores the current version only when it changed and no
 * hook pass ran. setNeedHookOpt must be called before installMultiDex to have any effect.
 */
package com.alipay.mobile.quinox;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemProperties;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexExtractor;
import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.concurrent.CountDownLatch;

public final class QuinoxMultiDex {
    LauncherApplication application = null;
    boolean versionChanged = false;
    long startTime = 0L;
    private String versionName;
    /**
     * Count of one, released by installMultiDex in its finally block; awaitInstall blocks until
     * then.
     */
    private CountDownLatch installLatch = new CountDownLatch(1);
    /**
     * Turned on only by setNeedHookOpt, when its preference key for this process and version was
     * still unset.
     */
    private boolean needHookOpt = false;
    /**
     * Name given to setNeedHookOpt; "main" selects the plain perf_preferences file and enables the
     * hookoptstart markers.
     */
    private String processName;

    public QuinoxMultiDex(LauncherApplication application) {
        this.application = application;

        try {
            PackageInfo packageInfo = this.application.getPackageManager().getPackageInfo(this.application.getPackageName(), 0);
            this.versionName = packageInfo.versionName;
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

        // If reading the package info failed, versionName stays null, equals never matches, and
        // versionChanged becomes true.
        String doneVersion = MultiDexExtractor.getMultiDexPreferences(application).getString("MultiDexDoneVersion", "");
        this.versionChanged = !doneVersion.equals(this.versionName);
    }

    /**
     * Returns once installMultiDex has counted the latch down; an interrupt is logged and ends the
     * wait early.
     */
    public final void awaitInstall() {
        try {
            this.installLatch.await();
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

    }

    public final void installMultiDex(ClassLoader classLoader) {
        String vmName = null;

        try {
            vmName = SystemProperties.get("ro.yunos.vm.name");
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", e);
        }

        TraceLogger.d("QuinoxMultiDex", "yunos=" + vmName);

        try {
            // MultiDex is not installed on the YunOS AOC virtual machine
            if (!"AOC".equals(vmName)) {
                long begin = System.currentTimeMillis();
                // In the main process, hookoptstart is committed as true before install and as
                // false after it, so it stays true if MultiDex.install throws.
                if (this.needHookOpt) {
                    MultiDex.setHookOpt();
                    if (TextUtils.equals(this.processName, "main")) {
                        TraceLogger.i("QuinoxMultiDex", "setHookStart");
                        this.application.getSharedPreferences("perf_preferences", 0).edit().putBoolean("hookoptstart", true).commit();
                    }
                }

                TraceLogger.i("QuinoxMultiDex", "needHookOpt: " + this.needHookOpt);
                MultiDex.install(this.application, classLoader, this.versionChanged);
                if (this.needHookOpt && TextUtils.equals(this.processName, "main")) {
                    TraceLogger.i("QuinoxMultiDex", "setHookEnd");
                    this.application.getSharedPreferences("perf_preferences", 0).edit().putBoolean("hookoptstart", false).commit();
                }

                TraceLogger.w("QuinoxMultiDex", "startup : android.support.multidex.MultiDex.install() cost " + (System.currentTimeMillis() - begin) + " ms");
            }
        } finally {
            this.installLatch.countDown();
        }

        // Also skipped if install threw. After a hook pass, versionChanged is still true on the
        // next launch, whose setNeedHookOpt finds its key already set, so that launch writes the
        // version.
        if (this.versionChanged && !this.needHookOpt) {
            StringBuilder versionLog = (new StringBuilder()).append("writeversion: ").append(this.needHookOpt);
            MultiDexExtractor.getMultiDexPreferences(this.application).edit().putString("MultiDexDoneVersion", this.versionName).apply();
        }

        try {
            Class verifierClass = Class.forName("com.alipay.android.hackbyte.ClassVerifier");
            Boolean verified = Boolean.FALSE;
        } catch (Throwable e) {
            TraceLogger.w("QuinoxMultiDex", "load ClassVerifier error!", e);
        }

    }

    /**
     * The log line always says true, but the flag turns on only at the first call for a process
     * and version. Example: process "push" with version 1.0 uses file perf_preferencespush and key
     * hookopt_push_1.0.
     */
    public final void setNeedHookOpt(String processName) {
        TraceLogger.i("QuinoxMultiDex", "setNeedHookOpt: true");
        this.processName = processName;
        String prefsName = "perf_preferences";
        if (!TextUtils.equals(processName, "main")) {
            prefsName = prefsName + processName;
        }

        SharedPreferences preferences = this.application.getSharedPreferences(prefsName, 0);
        String key = "hookopt_" + processName + "_" + this.versionName;
        boolean hooked = preferences.getBoolean(key, false);
        TraceLogger.i("mytest", "key: " + key + " hooked: " + hooked);
        // The hook optimization runs only once per process and version
        if (!hooked) {
            // Committed synchronously before the flag is set, so a crash during the following
            // install does not repeat the hook pass on the next launch.
            preferences.edit().putBoolean(key, true).commit();
            this.needHookOpt = true;
        }

    }
}
