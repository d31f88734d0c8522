/*
 * Shows one switch for a notification bar shortcut, with explanatory text under it. onCreate first
 * checks whether the device supports the widget; if it does not, it disables the toggle, shows an
 * unsupported message and stops. Otherwise it reads the saved flag from the "notification_flag"
 * preferences and sets the toggle and text to match. It then hands the preferences and the text
 * view to NotificationSwitchListener, which saves changes and refreshes the text.
 */
package com.alipay.android.phone.businesscommon.widget.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.language.R;
import com.alipay.mobile.base.notification.widget.NotificationWidgetUtils;
import com.alipay.mobile.commonui.widget.APRadioTableView;
import com.alipay.mobile.framework.app.ui.BaseActivity;

public class NotificationSettingActivity extends BaseActivity {

    /**
     * Set by NotificationSwitchListener when the switch is turned off; null until then.
     */
    public NotificationManager notificationManager;

    public NotificationSettingActivity() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting);
        APRadioTableView notificationSwitch = (APRadioTableView) findViewById(R.id.notification_switch);
        final TextView text = (TextView) findViewById(R.id.notification_text);
        notificationSwitch.showToggleButton(true);
        notificationSwitch.setType(16);
        notificationSwitch.setLeftText("通知栏快速入口");
        // The row itself is not clickable, so changes arrive only through the switch listener.
        notificationSwitch.setClickable(false);
        boolean enabled = NotificationWidgetUtils.isWidgetEnabled();
        // On unsupported devices the method returns before any listener is attached, so the stored
        // flag cannot change from this screen.
        if (!enabled) {
            notificationSwitch.getmToggleButton().setEnabled(false);
            notificationSwitch.showToggleButton(false);
            text.setText("非常抱歉，当前机型不支持通知栏快速入口");
            return;
        }
        final SharedPreferences preferences = getSharedPreferences("notification_flag", Context.MODE_PRIVATE);
        // The flag is read under key "on". If there are no preferences, the switch is treated as
        // off.
        if (preferences != null) {
            //首次为false
            enabled = preferences.getBoolean("on", false);
        } else {
            enabled = false;
        }
        // Both branches leave the toggle enabled. The showToggleButton argument follows the saved
        // flag, and the text describes what switching would do: turning off removes the quick pay
        // entry, turning on adds it.
        if (enabled) {
            notificationSwitch.getmToggleButton().setEnabled(true);
            notificationSwitch.showToggleButton(true);
            text.setText("关闭后，你将无法在通知栏中快速\"付款\"");
        } else {
            notificationSwitch.getmToggleButton().setEnabled(true);
            notificationSwitch.showToggleButton(false);
            text.setText("开启后，你可以在通知栏中快速使用支付宝\"付款\"");
        }
        // The listener shares this same preferences object and text view.
        notificationSwitch.setOnSwitchListener(new NotificationSwitchListener(this, preferences, text));
    }
}
