package com.alipay.android.phone.businesscommon.settings;

/**
 * Switch names of the new-message settings. SWITCH_* are the names the push server's user
 * switches and PushSettingsManager use; KEY_* are what the switch listeners hand in, the same
 * names, plus the switches kept only in the bell service.
 */
public final class Constants {
    public static final String SWITCH_BUSINESS_NOTIFY = "BUSINESS_NOTIFY";
    public static final String SWITCH_SHOW_DETAIL = "SHOW_DETAIL";
    public static final String SWITCH_VOICE_PLAY = "VOICE_PLAY";
    public static final String SWITCH_FEEDS_NOTIFY = "FEEDS_NOTIFY";

    public static final String KEY_SHOW_DETAIL = SWITCH_SHOW_DETAIL;
    public static final String KEY_VOICE_PLAY = SWITCH_VOICE_PLAY;
    public static final String KEY_FEEDS_NOTIFY = SWITCH_FEEDS_NOTIFY;
    public static final String KEY_SOCIAL_NOTIFY = "SOCIAL_NOTIFY";
    public static final String KEY_SOUND = "SOUND";
    public static final String KEY_VIBRATION = "VIBRATION";
}
