package com.alipay.pushsdk.push;

import android.content.Context;

import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.util.PushPreferences;

/**
 * The push on/off state the app sent (push_pref "setting_notify_state", "true" or "false"; on
 * when never sent).
 */
public class PushSettingInfo {
    private final Context context;

    public PushSettingInfo(Context context) {
        this.context = context;
    }

    public boolean isPushEnabled() {
        return !"false".equalsIgnoreCase(PushPreferences.getInstance(context).getString3("setting_notify_state"));
    }

    /** The user's switch and the server's switch (ServerCfg) are both on. */
    public boolean isEnabled() {
        return isPushEnabled() && PushCtrlConfiguration.isPushEnabled();
    }
}
