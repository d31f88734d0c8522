/*
 * ORMLite entity for one user's follow of one service account, holding details such as name,
 * avatar and follow type plus the message, disturb and verification flags. Its id key is userId +
 * followObjectId and is set only by the two-argument constructor. ORMLite uses the no-argument one
 * and then fills fields from a row.
 */
package com.alipay.mobile.android.main.publichome.dao.impl;

import com.alipay.android.hackbyte.ClassVerifier;
import com.j256.ormlite.field.DatabaseField;

/**
 * 服务窗基本信息，is-follow方式，与服务窗数量无关
 *
 */
public class FollowAccountBaseInfo {
    /**
     * Boolean.FALSE unboxes to false, so the body does nothing and fields keep their initializers.
     */
    public FollowAccountBaseInfo() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public FollowAccountBaseInfo(String userId, String followObjectId) {
        this.userId = userId;
        this.followObjectId = followObjectId;
        // Plain concatenation: userId "u1" with followObjectId "a9" gives id "u1a9", and a null
        // part becomes the text "null".
        this.id = userId + followObjectId;
    }

    @DatabaseField(id = true)
    String id;
    @DatabaseField(index = true)
    public String userId;//当前用户ID
    @DatabaseField(index = true)
    public String followObjectId;//被关注对象ID

    @DatabaseField
    public String followType;//关注类型，如生活操作
    @DatabaseField
    public String deleteType;//删除类型，表示从哪个地方删除的，如生活记录
    @DatabaseField
    public String name;//名字
    @DatabaseField
    public long gmtFollowTime;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String gotoAppUri;//跳转
    @DatabaseField
    public String msgNoteType;//消息提醒方式，如调用mips接口
    @DatabaseField
    public String wgtMsgId;//微客消息Id，如LIFE_SUBSCRIPTION, 服务窗移除按照wgmsgid删除
    @DatabaseField
    public String publicType;//生活公众号类型，如兴趣号
    @DatabaseField(defaultValue = "1")
    public String isFollow = "1"; //关注状态
    @DatabaseField
    public String topType;//置顶类型，如朋友圈
    @DatabaseField
    public String pluginType;
    @DatabaseField(defaultValue = "")
    public String bizType;//业务类型
    @DatabaseField
    public String cltDefIconType;
    @DatabaseField(defaultValue = "")
    public String publicBizType;//public平台的业务类型
    @DatabaseField(defaultValue = "")
    public String pinyin;

    /**
     * There is no Java initializer, so an object made in code starts with acceptMsg false even
     * though the column default is "1"; disturb below starts true.
     */
    @DatabaseField(defaultValue = "1")
    public boolean acceptMsg;//系统消息接收开关
    @DatabaseField(defaultValue = "1")
    public boolean disturb = true;//免打扰标记
    @DatabaseField(defaultValue = "0")
    public String vip = "0";// 是否V认证账号
    /**
     * Unlike vip, this field has no initializer, so userVip is null on a new object until it is
     * set or loaded.
     */
    @DatabaseField(defaultValue = "0")
    public String userVip;// 是否认证
}
