/*
 * Plain mutable record for one push-message row, read and written through its public fields.
 * title, content, extra, extraStr1 and noticeId start as empty strings, so they are not null
 * unless a caller assigns null. msgId, mTemId, mTxt, mUri and msgStatus start null, and id and
 * localTime start at 0.
 */
package com.alipay.mobile.rome.pushservice.integration.db;

import com.alipay.android.hackbyte.ClassVerifier;

public final class PushMsgDbModel {
    public String msgId, title="",content="";
    public String extra="", extraStr1 = "";
    public String noticeId="";

    public String mTemId, mTxt, mUri;
    public String msgStatus;

    /** 消息生成时间戳 */
    public long localTime;
    public int id;

    public PushMsgDbModel() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final String toString() {
        // Both extra fields are left out of this log text.
        StringBuilder sb = new StringBuilder();
        sb.append("PushMsgDbModel [noticeId=").append(this.noticeId)
          .append(", msgId=").append(this.msgId)
          .append(", title=").append(this.title)
          .append(", content=").append(this.content)
          .append(", mTemId=").append(this.mTemId)
          .append(", mTxt=").append(this.mTxt)
          .append(", mUri=").append(this.mUri)
          .append(", msgStatus=").append(this.msgStatus)
          .append(", localTime=").append(this.localTime)
          .append(", id=").append(this.id)
          .append("]");
        return sb.toString();
    }
}
