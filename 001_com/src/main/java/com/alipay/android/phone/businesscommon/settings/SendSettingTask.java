/*
 * Carries one switch key and its value into a background executor task that uploads it through the
 * activity. The task has no delay and uses the given id and group. A throwable from the upload
 * goes to the default uncaught-exception handler.
 */
package com.alipay.android.phone.businesscommon.settings;

import org.androidannotations.api.BackgroundExecutor;

final class SendSettingTask extends BackgroundExecutor.Task {
    final NewMsgNofifyActivity_ activity;
    final String key;
    final Boolean value;

    SendSettingTask(NewMsgNofifyActivity_ newMsgNofifyActivity, String id, String group,
            String keyParam, Boolean valParam) {
        super(id, 0, group);
        activity = newMsgNofifyActivity;
        key = keyParam;
        value = valParam;
    }

    public final void execute() {
        try {
            NewMsgNofifyActivity_.callSuperUploadSwitch(activity, key, value);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
