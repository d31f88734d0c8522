/*
 * Wraps a later call to FlybirdEventHandler.handleActivityAction for a fixed activity and action
 * type as a Runnable, so it can be posted to another thread or queue.
 */
package com.alipay.android.app.flybird.ui.event;

import android.app.Activity;

final class ActivityActionTask implements Runnable {
    final Activity activity;
    final FlybirdActionType actionType;
    final FlybirdEventHandler eventHandler;

    ActivityActionTask(FlybirdEventHandler handler, Activity targetActivity, FlybirdActionType type) {
        super();
        eventHandler = handler;
        activity = targetActivity;
        actionType = type;
    }

    @Override
    public final void run() {
        // The call is static, so the target activity and action type alone decide what happens.
        FlybirdEventHandler.handleActivityAction(activity, this.actionType);
        return;
    }
}
