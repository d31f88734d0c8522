package com.alipay.android.phone.mobilesdk.apm.smoothness;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * A destroyed activity's name no longer needs suppressing in the smoothness report.
 */
final class ActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    final MainLooperMonitor monitor;

    ActivityLifecycleCallback(MainLooperMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MainLooperMonitor.suppressedNames.remove(activity.getClass().getName());
    }
}
