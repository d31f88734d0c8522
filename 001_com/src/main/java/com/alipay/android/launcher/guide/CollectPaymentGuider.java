package com.alipay.android.launcher.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this user has been found to miss collect-payment voice reminders, because the process gets killed
 * (process issue) or the volume is off (volume issue), and when each finding was last updated. The findings
 * are kept in the "collect_payment_guider" preferences.
 */
public class CollectPaymentGuider {

    static final String PREFS_NAME = "collect_payment_guider";
    static final String KEY_PROCESS_ISSUE = "process_issue";
    static final String KEY_PROCESS_ISSUE_TIME = "process_issue_update_time";
    static final String KEY_VOLUME_ISSUE = "volume_issue";
    static final String KEY_VOLUME_ISSUE_TIME = "volume_issue_update_time";

    private CollectPaymentGuider() {
    }

    public static boolean isProblemUserByProcessIssue(Context context) {
        return prefs(context).getBoolean(KEY_PROCESS_ISSUE, false);
    }

    public static boolean isProblemUserByVolumeIssue(Context context) {
        return prefs(context).getBoolean(KEY_VOLUME_ISSUE, false);
    }

    /** Milliseconds since the epoch of the last process-issue finding, 0 if none. */
    public static long getProcessIssueUpdateTime(Context context) {
        return prefs(context).getLong(KEY_PROCESS_ISSUE_TIME, 0L);
    }

    /** Milliseconds since the epoch of the last volume-issue finding, 0 if none. */
    public static long getVolumeIssueUpdateTime(Context context) {
        return prefs(context).getLong(KEY_VOLUME_ISSUE_TIME, 0L);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
