package com.alipay.mobile.liteprocess.advice;

import android.app.Activity;

/**
 * Back on a lite process's task root: the task goes to the background instead of finishing.
 */
public class ActivityBackAdvice {

    static boolean isTaskRoot(Object target) {
        return target instanceof Activity && ((Activity) target).isTaskRoot();
    }

    static void moveTaskToBack(Object target) {
        ((Activity) target).moveTaskToBack(true);
    }
}
