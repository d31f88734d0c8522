/*
 * Plain holder with no database annotations that gathers, for one followed account, the display
 * fields of FollowAccountShowInfo and the follow fields of FollowAccountBaseInfo, as its section
 * comments mark. The DAO returns it for lists and single lookups.
 */
package com.alipay.mobile.android.main.publichome.dao.impl;

import com.alipay.android.hackbyte.ClassVerifier;

public class FollowAccountShowModel {
    public FollowAccountShowModel() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /********FollowAccountShowInfo start**********/
    public String userId;//当前用户ID
    public String followObjectId;//被关注对象ID

    @Deprecated
    public long lastOperateTime;//无用
    public boolean top;//是否置顶
    public long topOperateTime;//置顶和取消置顶操作时间
    public String latestMsg;//最新的服务窗信息
    public String latestMsgThridAccount; //充值卡第三方账号
    public long latestMsgTime;//最新服务窗时间
    /**
     * Has no counterpart in FollowAccountShowInfo, and as a CharSequence it can carry styled text
     * rather than only a plain String.
     */
    public CharSequence emojiSpan;
    public int unReadMsgCount;//未读数量
    /********FollowAccountShowInfo end**********/

    /********FollowAccountInfo start**********/
    public String followType;//关注类型，如生活操作
    public String name;
    public String avatar;
    public long gmtFollowTime;
    public String gotoAppUri;
    public String msgNoteType;//消息提醒方式，如调用mips接口
    public String publicBizType;//服务窗调用类型（告警，规则等）
    public String isFollow;
    public String topType;
    public String pluginType;
    public String bizType;
    /********FollowAccountInfo end**********/

    public boolean disturb;

    /**
     * 是否V认证账号
     */
    public String vip;
    /**
     * 是否实名认证
     */
    public String userVip;
}
