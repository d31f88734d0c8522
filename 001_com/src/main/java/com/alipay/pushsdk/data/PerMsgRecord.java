package com.alipay.pushsdk.data;

import android.content.Context;

import com.alipay.pushsdk.util.PushPreferences;

/**
 * The keys and per-message ids of the last messages shown (push_pref "per_msg_record"), so a
 * message sent again is not shown twice.
 */
public class PerMsgRecord {
    private static final int MAX_RECORDS = 50;
    private static final String KEY = "per_msg_record";
    private final Context context;

    public PerMsgRecord(Context context) {
        this.context = context;
    }

    private String records() {
        String value = PushPreferences.getInstance(context).getString3(KEY);
        return value == null ? "," : value;
    }

    /** The message's key was shown before. */
    public boolean isRecorded(NotifierInfo info) {
        return info.getMsgInfo().getMsgKey().length() > 0 && records().contains("," + info.getMsgInfo().getMsgKey() + ",");
    }

    /** Another message with the same per-message id was shown before. */
    public boolean isDuplicate(NotifierInfo info) {
        return info.getMsgInfo().getPerMsgId().length() > 0 && records().contains("," + info.getMsgInfo().getPerMsgId() + ",");
    }

    public void record(NotifierInfo info) {
        String list = records() + info.getMsgInfo().getMsgKey() + "," + info.getMsgInfo().getPerMsgId() + ",";
        String[] items = list.split(",");
        if (items.length > MAX_RECORDS * 2) {
            StringBuilder kept = new StringBuilder(",");
            for (int i = items.length - MAX_RECORDS * 2; i < items.length; i++) {
                kept.append(items[i]).append(',');
            }
            list = kept.toString();
        }
        PushPreferences.getInstance(context).putString3(KEY, list);
    }
}
