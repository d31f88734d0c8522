package com.alipay.mobile.android.main.publichome.dao.impl;

import com.j256.ormlite.field.DatabaseField;

/**
 * 旧版服务窗关注表的一行：升级数据库时迁移到 FollowAccountBaseInfo 与 FollowAccountShowInfo
 */
public class FollowAccountInfoModel {
    @DatabaseField(id = true)
    String id;
    @DatabaseField(index = true)
    public String userId;
    @DatabaseField(index = true)
    public String followObjectId;
    @DatabaseField
    public String followType;
    @DatabaseField
    String deleteType;
    @DatabaseField
    public String name;
    @DatabaseField
    public long gmtFollowTime;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String gotoAppUri;
    @DatabaseField
    public String msgNoteType;
    @DatabaseField
    public String wgtMsgId;
    @DatabaseField
    public String publicType;
    @DatabaseField
    public String topType;
    @DatabaseField
    public String cltDefIconType;
    @DatabaseField
    public boolean disturb;
    @DatabaseField
    public boolean top;
    @DatabaseField
    public long topOperateTime;
    @DatabaseField
    public long lastOperateTime;
    @DatabaseField
    public boolean cancelDefaultTop;
    @DatabaseField
    public int unReadMsgCount;

    public String getDeleteType() {
        return deleteType;
    }

    public String getTopType() {
        return topType;
    }
}
