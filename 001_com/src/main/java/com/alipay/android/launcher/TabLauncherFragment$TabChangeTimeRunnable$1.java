/*
 * Deferred startup-time recorder handed to WelcomeHider when the first tab is laid out before the
 * welcome screen finishes; when called it logs startup performance with the application's default
 * shared preferences and the fragment held by its creator.
 */
package com.alipay.android.launcher;

import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.splash.StartupConstants;

/**
 * 欢迎页结束后统计启动时间的回调<br/>
 */
public class TabLauncherFragment$TabChangeTimeRunnable$1 implements TabLauncherFragment$StartupTimeCallback {
    final TabLauncherFragment$TabChangeTimeRunnable runnable;

    TabLauncherFragment$TabChangeTimeRunnable$1(TabLauncherFragment$TabChangeTimeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void recordStartupTime() {
        SharedPreferences sharedPreferences = android.preference.PreferenceManager
            .getDefaultSharedPreferences(LauncherApplicationAgent.getInstance().getApplicationContext());
        // 延迟统计一次启动时间
        if (StartupConstants.mStartupFlag) {
            // Clearing the shared flag first means this path and the direct one in onGlobalLayout
            // write at most one startup record between them.
            StartupConstants.mStartupFlag = false;
            StartupPerformanceHelper.logStartupPerformance(LauncherApplicationAgent.getInstance()
                .getApplicationContext(), sharedPreferences, runnable.fragment);
        }
    }
}
