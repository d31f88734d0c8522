package com.alipay.pushsdk.data;

/**
 * Ids of one push message: its key ("k", acknowledged back to the server), the key used in
 * message logs ("k2", the key when absent) and its per-message id ("pmid", the key when absent).
 */
public class MsgInfo {
    private final String msgKey;
    private final String msgKey2;
    private final String perMsgId;

    public MsgInfo(String msgKey, String msgKey2, String perMsgId) {
        this.msgKey = msgKey == null ? "" : msgKey;
        this.msgKey2 = msgKey2 == null || msgKey2.length() == 0 ? this.msgKey : msgKey2;
        this.perMsgId = perMsgId == null || perMsgId.length() == 0 ? this.msgKey : perMsgId;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String getMsgKey2() {
        return msgKey2;
    }

    public String getPerMsgId() {
        return perMsgId;
    }
}
