/*
 * Plain mutable record for one business-message row, read and written through its public fields,
 * with a toString for logging. bMsgCount starts at 1, and noticeId, extraStr1 and extraStr2 start
 * as empty strings, while the other strings start null.
 */
package com.alipay.mobile.rome.pushservice.integration.db;

import com.alipay.android.hackbyte.ClassVerifier;

public final class PushBizMsgDbModel {
    public String bBId;
    public String bSBId;
    public int bMsgCount = 1;
    public String msgId;
    public String extraStr2 = "";
    public String noticeId = "";
    public String extraStr1 = "";
    public long localTime;
    public int id;

    public PushBizMsgDbModel() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final String toString() {
        // extraStr1 and extraStr2 are left out of this text.
        return "PushBizMsgDbModel [noticeId=" + this.noticeId + ", msgId=" + this.msgId
            + ", bBId=" + this.bBId + ", bSBId=" + this.bSBId
            + ", bMsgCount=" + this.bMsgCount +
            ", localTime=" + this.localTime + ", id=" + this.id +
            "]";
    }
}
