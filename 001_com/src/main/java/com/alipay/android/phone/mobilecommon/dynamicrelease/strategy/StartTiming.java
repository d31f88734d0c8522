/*
 * Lists the moments when dynamic release work can be triggered, each with a fixed int code.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

/**
 * 启动时机
 */
public enum StartTiming {
    /**未知情况*/
    WHEN_UNKNOW(0),

    /**宿主启动时*/
    WHEN_START(1),

    /**宿主切换到后台时*/
    WHEN_BACKGROUND(2),

    /**用户主动触发时*/
    WHEN_USER(3);

    ;
    private int value = 0;

    StartTiming(int value) {
        this.value = value;
    }

    /**
     * Returns the code stored in TimingConfig.when.
     */
    public final int getValue() {
        return value;
    }
}
