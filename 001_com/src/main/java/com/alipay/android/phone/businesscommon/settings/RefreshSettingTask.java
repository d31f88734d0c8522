/*
 * Wraps the activity's toggle refresh as a background executor task, created with no delay under
 * the given id and group. Any throwable from the refresh goes to the default uncaught-exception
 * handler instead of escaping execute.
 */
package com.alipay.android.phone.businesscommon.settings;

import org.androidannotations.api.BackgroundExecutor;

final class RefreshSettingTask extends BackgroundExecutor.Task {
    final NewMsgNofifyActivity_ activity;

    RefreshSettingTask(NewMsgNofifyActivity_ newMsgNofifyActivity, String id, String group) {
        super(id, 0, group);
        activity = newMsgNofifyActivity;
    }

    public final void execute() {
        try {
            NewMsgNofifyActivity_.callSuperRefreshToggles(activity);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
