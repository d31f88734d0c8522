/*
 * For each received broadcast, builds a NotificationStartTask from this receiver, the context and
 * the intent's action, and starts it on a new thread so onReceive returns at once; the
 * constructor's guarded statement never runs, because Boolean.FALSE unboxes to false.
 */
package com.alipay.mobile.base.notification.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;

public class NotificationStarter extends BroadcastReceiver {
    public static final String SECURITY_LOGIN = "com.alipay.security.login";//登入广播配置
    public static final String SECURITY_LOGOUT = "com.alipay.security.logout";//登出广播配置

    public NotificationStarter() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        NotificationStartTask task = new NotificationStartTask(this, context, action);
        Thread mThread = new Thread(task);
        mThread.start();
    }
}
