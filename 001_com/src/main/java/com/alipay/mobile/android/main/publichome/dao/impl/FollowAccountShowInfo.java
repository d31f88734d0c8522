/*
 * ORMLite entity for the changing display state of one followed account for one user: pin flag and
 * time, latest message and its time, and unread counts. It builds its id as userId +
 * followObjectId, the same way as FollowAccountBaseInfo, so the base and show records of one pair
 * carry the same id.
 */
package com.alipay.mobile.android.main.publichome.dao.impl;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.field.DatabaseField;

/**
 * 会变化的服务窗信息，位置相关
 *
 */
public class FollowAccountShowInfo {
    /**
     * Boolean.FALSE unboxes to false, so this body does nothing and ORMLite fills the fields from
     * a row.
     */
    public FollowAccountShowInfo() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public FollowAccountShowInfo(String userId, String followObjectId) {
        this.userId = userId;
        this.followObjectId = followObjectId;
        this.id = userId + followObjectId;
    }

    @DatabaseField(id = true)
    String id;
    @DatabaseField(index = true)
    public String userId;//当前用户ID
    @DatabaseField(index = true)
    public String followObjectId;//被关注对象ID

    @DatabaseField
    public boolean top;//是否置顶
    @DatabaseField
    public long topOperateTime;//置顶操作时间

    @DatabaseField
    public String latestMsg;//最新发的服务窗信息
    @DatabaseField
    public String latestMsgThridAccount; //充值卡第三方账号
    @DatabaseField
    public long latestMsgTime;//最新服务窗消息发送时间
    @DatabaseField
    public int unReadMsgCount;
    @DatabaseField
    public int markUnReadMsgCount;
    @Deprecated
    @DatabaseField
    public long lastOperateTime;//无用
}
