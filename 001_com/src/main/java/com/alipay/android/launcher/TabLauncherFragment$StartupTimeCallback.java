package com.alipay.android.launcher;

/**
 * Called by WelcomeHider (by reflection) once the welcome page is gone, to record the start-up time.
 */
public interface TabLauncherFragment$StartupTimeCallback {
    void recordStartupTime();
}
