/*
 * Plain mutable record that pairs msgId with tMsgId under a notice id and a numeric id. noticeId,
 * extraD and extraE start empty, msgId and tMsgId start null, and toString prints every field
 * except the two extras.
 */
package com.alipay.mobile.rome.pushservice.integration.db;

import com.alipay.android.hackbyte.ClassVerifier;

public final class PushMsgIdMapModel {
    public String noticeId="";
    public String msgId, tMsgId;
    public int id;
    public String extraD="";
    public String extraE="";

    public PushMsgIdMapModel() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PushMsgIdMapModel [noticeId=").append(this.noticeId).append(", msgId=").append(this.msgId)
                .append(", tMsgId=").append(this.tMsgId).append(", id=").append(this.id).append("]");
        return sb.toString();
    }
}
