package com.alipay.mobile.socialcommonsdk.bizdata.chat.data;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The private messages exchanged with one user (table private_messages, keyed by that user's id).
 */
public class PrivateMessagesDaoOp {

    private final SocialDbHelper dbHelper;
    private final String userId;

    public PrivateMessagesDaoOp(SocialDbHelper dbHelper, String userId) {
        this.dbHelper = dbHelper;
        this.userId = userId;
    }

    public void deleteAllMsgs() {
        dbHelper.getWritableDatabase().delete("private_messages", "userId = ?", new String[]{userId});
    }
}
