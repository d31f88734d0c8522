/*
 * Sets the notification switch's explanatory text to match the new state. It runs on the UI thread
 * because it changes a view, and its two texts are the same ones NotificationSettingActivity picks
 * on start.
 */
package com.alipay.android.phone.businesscommon.widget.notification;

import com.alipay.android.hackbyte.ClassVerifier;

final class SwitchTextUpdater implements Runnable{
    private final NotificationSwitchListener owner;
    private final boolean checked;

    SwitchTextUpdater(NotificationSwitchListener owner, boolean checked){
        this.owner = owner;
        this.checked = checked;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        if(checked) {
            owner.textView.setText("关闭后，你将无法在通知栏中快速\"付款\"");
        } else {
            owner.textView.setText("开启后，你可以在通知栏中快速使用支付宝\"付款\"");
        }
    }
}
