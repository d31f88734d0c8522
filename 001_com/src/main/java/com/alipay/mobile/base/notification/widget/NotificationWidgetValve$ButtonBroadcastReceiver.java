package com.alipay.mobile.base.notification.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class NotificationWidgetValve$ButtonBroadcastReceiver extends BroadcastReceiver {

    final NotificationWidgetValve valve;

    public NotificationWidgetValve$ButtonBroadcastReceiver(NotificationWidgetValve notificationWidgetValve) {
        this.valve = notificationWidgetValve;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("com.notifications.intent.action.buttonClick")){
            // Broadcasts with a missing or foreign token are ignored, so another sender cannot
            // drive startApp.
            if (valve == null || !valve.clickToken.equals(intent.getStringExtra("ClickToken"))) {
                return;
            }
            // A missing ButtonId gives 0, which matches no case and does nothing.
            switch (intent.getIntExtra("ButtonId", 0)) {
                case 5:
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "logo");
                    // Empty appId means "bring back the top activity" in startApp and does nothing
                    // in the foreground.
                    NotificationWidgetValve.startApp(context, "");
                    break;
                case 1:
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "10000007");
                    NotificationWidgetValve.startApp(context, "10000007");
                    break;
                case 2:
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "20000056");
                    NotificationWidgetValve.startApp(context, "20000056");
                    break;
                case 3:
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "09999988");
                    NotificationWidgetValve.startApp(context, "09999988");
                    break;
                case 4:
                    LoggerFactory.getTraceLogger().info("NotificationWidgetValve", "20000032");
                    NotificationWidgetValve.startApp(context, "20000032");
                    break;
            }
        }
    }
}
