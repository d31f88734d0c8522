package com.alipay.pushsdk.data;

import android.content.Context;

import com.alipay.pushsdk.util.PushPreferences;

/**
 * The highest numeric message id received (push_pref "last_pub_msg_id"), sent at registration
 * and config polls so the server can resume after it.
 */
public class PubMsgRecord {
    private static final String KEY = "last_pub_msg_id";
    private final Context context;

    public PubMsgRecord(Context context) {
        this.context = context;
    }

    public String getMaxMsgId() {
        String value = PushPreferences.getInstance(context).getString3(KEY);
        return value == null ? "" : value;
    }

    public String getLastPubMsgId() {
        return getMaxMsgId();
    }

    /** Keeps msgId when it is a number above the one kept. */
    public void update(String msgId) {
        try {
            long id = Long.parseLong(msgId);
            String current = getMaxMsgId();
            if (current.length() == 0 || Long.parseLong(current) < id) {
                PushPreferences.getInstance(context).putString3(KEY, msgId);
            }
        } catch (NumberFormatException e) {
            // not a numbered message
        }
    }
}
