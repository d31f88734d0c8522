package com.alipay.pushsdk.config;

import android.content.Context;

import com.alipay.pushsdk.util.PushPreferences;

/**
 * When the push config may be polled: the switches, and the times kept in push_pref
 * (DELAY_CONFIG_TIME, CREATE_CONFIG_TIME, LAST_CONFIG_TIME). Polls come at least
 * pollIntervalMinutes apart; a random delay, when on, spreads them over a window of
 * delayWindowUnits quarter hours from the delay start hour.
 */
public class ConfigPolicy {
    public final Context context;
    public final PushPreferences preferences;
    public final SwitchConfig switchConfig;
    public final int delayWindowUnits = 4;
    public final int pollIntervalMinutes = 30;

    public ConfigPolicy(Context context) {
        this.context = context;
        this.preferences = PushPreferences.getInstance(context);
        this.switchConfig = new SwitchConfig();
    }

    /** The switches, push_pref "CONFIG_SWITCH" = "<poll on 0/1>,<random delay 0/1>,<delay start hour>" (default "1,0,2"). */
    public class SwitchConfig {
        private String[] values() {
            String value = preferences.getString3("CONFIG_SWITCH");
            String[] parts = (value == null || value.length() == 0 ? "1,0,2" : value).split(",");
            return parts.length == 3 ? parts : "1,0,2".split(",");
        }

        public boolean isConfigEnabled() {
            return "1".equals(values()[0]);
        }

        public boolean isRandomDelayEnabled() {
            return "1".equals(values()[1]);
        }

        public int getDelayStartHour() {
            try {
                return Integer.parseInt(values()[2].trim());
            } catch (NumberFormatException e) {
                return 2;
            }
        }
    }
}
