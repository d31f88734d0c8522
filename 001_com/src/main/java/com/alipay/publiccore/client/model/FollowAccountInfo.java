package com.alipay.publiccore.client.model;

/**
 * One followed public account as the server sends it (full follow list, follow sync message).
 */
public class FollowAccountInfo {
    public String userId;
    public String followObjectId;
    public String followType;
    public String name;
    public String avatar;
    public long gmtFollowTime;
    public String gotoAppUri;
    public String msgNoteType;
    public String wgtMsgId;
    public String publicType;
    public String isFollow = "1";
    public String pluginType;
    public String bizType;
    public String cltDefIconType;
    public String publicBizType;
    public boolean acceptMsg = true;
    public boolean disturb;
    public String vip;
    public String userVip;
    /** upgrade, downgrade or modify: what changed in a modifyFollowInfo message. */
    public String modifyType;
    public String latestMsg;
    public long latestMsgTime;
    public int unReadMsgCount;
    public OperateProperties operateProperties;

    /** How the client should place the account; topType "default" pins it. */
    public static class OperateProperties {
        public String topType;
    }
}
