/*
 * Holds one preview chat message. isLeft defaults to true, which selects the left layout.
 */
package com.alipay.android.phone.businesscommon.fontsize;

public class ChatMsgEntity {
    String content;
    boolean isLeft = true;
    String sendTime;
    String senderName;

    public ChatMsgEntity() {
    }
}
