/*
 * Reloads the notification switches from remote later, and only while the activity is not
 * finishing.
 */
package com.alipay.android.phone.businesscommon.settings;

final class DelayedRefreshRunnable implements Runnable {

    final NewMsgNofifyActivity_ activity;
    
    DelayedRefreshRunnable(NewMsgNofifyActivity_ a) {
        this.activity = a;
    }
    
    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            NewMsgNofifyActivity_.callSuperLoadSwitchesRemote(activity);
        }
    }
}
