// Stands in for AndroidAnnotations' UiThreadExecutor, which the served androidannotations-api
// jars lack: runs a task on the main thread after a delay.
package com.googlecode.androidannotations.api;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadExecutor() {
    }

    public static void runTask(String id, Runnable task, long delay) {
        if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        HANDLER.postDelayed(task, delay);
    }
}
