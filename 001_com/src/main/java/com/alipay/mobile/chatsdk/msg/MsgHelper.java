/*
 * Builds and parses compound ids of the form mId|bTime; for example, mId 42 and bTime 1000 give
 * "42|1000".
 */
package com.alipay.mobile.chatsdk.msg;

import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.api.ChatMessage;

public class MsgHelper {

    public MsgHelper() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static String getMsgmIdbyTunnelmId(String tunnelmId){
        String msgmId = null;
        if(!TextUtils.isEmpty(tunnelmId)){
            int index = tunnelmId.indexOf("|");
            // Requires '|' after index 0: "42|1000" yields "42", while "|1000", "42" or an empty
            // string yield null.
            if(index > 0){
                msgmId = tunnelmId.substring(0, index);
            }
        }
        return msgmId;
    }

    public static String makeTunnelmId(ChatMessage chatMessage){
        String tunnelmId = null;
        // A null chatMessage yields null rather than an empty id.
        if(chatMessage != null){
            StringBuilder sb = new StringBuilder();
            sb.append(chatMessage.mId);
            sb.append("|");
            sb.append(String.valueOf(chatMessage.bTime));
            tunnelmId = sb.toString();
        }
        return tunnelmId;
    }
}
