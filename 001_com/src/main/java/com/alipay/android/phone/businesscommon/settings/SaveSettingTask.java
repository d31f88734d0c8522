/*
 * Carries one switch key and its value into a background executor task that calls the activity's
 * remote switch update. The task has no delay and uses the given id and group. A throwable from
 * the update goes to the default uncaught-exception handler.
 */
package com.alipay.android.phone.businesscommon.settings;

import org.androidannotations.api.BackgroundExecutor;

final class SaveSettingTask extends BackgroundExecutor.Task {
    final NewMsgNofifyActivity_ activity;
    final String key;
    /**
     * A boxed Boolean, passed to the update call as is.
     */
    final Boolean value;

    SaveSettingTask(NewMsgNofifyActivity_ newMsgNofifyActivity, String id, String group,
            String keyParam, Boolean valParam) {
        super(id, 0, group);
        activity = newMsgNofifyActivity;
        key = keyParam;
        value = valParam;
    }

    public final void execute() {
        try {
            NewMsgNofifyActivity_.callSuperUpdateSwitchRemote(activity, key, value);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
