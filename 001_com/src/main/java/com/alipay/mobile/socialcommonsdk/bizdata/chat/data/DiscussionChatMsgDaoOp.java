package com.alipay.mobile.socialcommonsdk.bizdata.chat.data;

import com.alipay.mobile.socialcommonsdk.bizdata.SocialDbHelper;

/**
 * The messages of one discussion (table discussion_messages, keyed by the discussion id).
 */
public class DiscussionChatMsgDaoOp {

    private final SocialDbHelper dbHelper;
    private final String discussionId;

    public DiscussionChatMsgDaoOp(SocialDbHelper dbHelper, String discussionId) {
        this.dbHelper = dbHelper;
        this.discussionId = discussionId;
    }

    public void deleteAllMsgs() {
        dbHelper.getWritableDatabase().delete("discussion_messages", "discussionId = ?", new String[]{discussionId});
    }
}
