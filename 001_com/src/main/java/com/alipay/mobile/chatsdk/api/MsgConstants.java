/*
 * Holds the string values used in message fields: modify kinds, direction, persistence, read
 * state, send type, status, proxy-send flags, and a preferences name. The class contains only
 * static final String constants.
 */
package com.alipay.mobile.chatsdk.api;

public final class MsgConstants {

    public static final String MODIFY_TYPE_INFO_MODIFY = "modify";
    public static final String MODIFY_TYPE_DOWNGRADE = "downgrade";
    public static final String MODIFY_TYPE_UPGRADE = "upgrade";

    public static final String MSG_DIRECTION_SEND = "s";
    public static final String MSG_DIRECTION_RECV = "r";

    /**
     * The persistence, read and proxy-send groups all use the same "y" and "n" strings, so a value
     * alone does not show which group it belongs to.
     */
    public static final String MSG_PERSISTENCE_YES = "y";
    public static final String MSG_PERSISTENCE_NO = "n";

    public static final String MSG_READ_YES = "y";
    public static final String MSG_READ_NO = "n";

    public static final String MSG_SEND_TYPE_SINGLE = "single";
    public static final String MSG_SEND_TYPE_WHOLE = "whole";

    public static final String MSG_STATUS_SENDING = "sending";
    public static final String MSG_STATUS_SUCCESS = "success";
    public static final String MSG_STATUS_FAILED = "fail";
    public static final String MSG_STATUS_SENSITIVE = "sensitive";

    public static final String MSG_Proxy_Send = "y";
    public static final String MSG_NOT_Proxy_Send = "n";
    public static final String SHARE_PREFERENCE_NAME = "publicplatform_sp";
}
