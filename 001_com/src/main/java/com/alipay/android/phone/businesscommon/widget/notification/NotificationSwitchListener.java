/*
 * Reacts to the notification switch. It stores the new state under "on", then either starts the
 * widget work on a new thread named "notification_set" or cancels the notification. After that it
 * logs an event and posts SwitchTextUpdater to the UI thread to refresh the explanatory text.
 */
package com.alipay.android.phone.businesscommon.widget.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.base.notification.widget.NotificationWidgetValve;
import com.alipay.mobile.commonui.widget.APAbsTableView;

final class NotificationSwitchListener implements APAbsTableView.OnSwitchListener {
    private final NotificationSettingActivity activity;
    private final SharedPreferences preferences;
    /**
     * Package-private so that SwitchTextUpdater can reach it.
     */
    final TextView textView;

    NotificationSwitchListener(NotificationSettingActivity activity, SharedPreferences preferences, TextView textView) {
        this.activity = activity;
        this.preferences = preferences;
        this.textView = textView;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }


    @Override
    public final void onSwitchListener(boolean checked, View view) {
        // commit() writes synchronously on the calling thread, so the flag is stored before the
        // widget is started or cancelled.
        this.preferences.edit().putBoolean("on", checked).commit();
        if(checked){
            // The singleton from NotificationWidgetValve.getInstance() is the thread's Runnable,
            // so its work runs off the caller's thread.
            new Thread(NotificationWidgetValve.getInstance(),"notification_set").start();
        } else {
            this.activity.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancel(int) removes only a notification posted under this id with no tag.
            this.activity.notificationManager.cancel(102102102);
        }
        NotificationLogger.logEvent("NotificationWidget", "notify", String.valueOf(checked));
        // runOnUiThread runs the updater at once when already on the UI thread and otherwise
        // queues it.
        this.activity.runOnUiThread(new SwitchTextUpdater(this, checked));
    }
}
