/*
 * Classifies chat data for life accounts: bizTypeComparedToLife matches a business type against
 * two names, ignoring case, and a null type gives false.
 */
package com.alipay.mobile.chatsdk.util;

import com.alipay.mobile.chatsdk.api.ChatMessage;

public class LifeAppUtils {
    private static final String LIFE_APP = "LIFE_APP";
    private static final String LIFE_SUBSCRIPTION = "LIFE_SUBSCRIPTION";

    public static boolean bizTypeComparedToLife(String bizType) {
        if (bizType != null
                && (bizType.equalsIgnoreCase(LIFE_APP) || bizType
                .equalsIgnoreCase(LIFE_SUBSCRIPTION))) {
            return true;
        }
        return false;
    }

    public static boolean isLifeChatMsg(ChatMessage chatMessage) {
        // A message with no mBox, or one flagged as proxy-sent, counts as a life chat message;
        // chatMessage must not be null.
        if (chatMessage.mBox == null || chatMessage.isMsgProxySend) {
            return true;
        } else {
            return false;
        }
    }
}
