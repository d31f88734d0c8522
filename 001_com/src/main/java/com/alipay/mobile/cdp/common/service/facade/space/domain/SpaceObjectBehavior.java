package com.alipay.mobile.cdp.common.service.facade.space.domain;

import java.io.Serializable;

/**
 * 点位上物料的预控策略
 *
 */
public class SpaceObjectBehavior implements Serializable {

    /**
     * 期数
     */
    public String period;

    /**
     * 已经展现的次数
     */
    public int hadShowedTimes;

    /**
     * 需要展现的次数
     */
    public int showTimes;

    /**
     * 是否用户点击跳转过
     */
    public boolean jumpedByUser;

    /**
     * 是否用户关闭掉了
     */
    public boolean closedByUser;

    /**
     * 最新行为对应的时间
     */
    public long behaviorUpdateTime;

    /**
     * 最新的行为, 点击,关闭,展现
     */
    public String behavior;
}
