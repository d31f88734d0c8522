package com.alipay.android.app.birdnest;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity templates are rendered in now.
 */
public class FlybirdRuntime {
    private static final FlybirdRuntime instance = new FlybirdRuntime();
    private static WeakReference<Activity> currentActivity;

    public static FlybirdRuntime getInstance() {
        return instance;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
