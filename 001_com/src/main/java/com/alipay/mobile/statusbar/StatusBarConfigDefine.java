package com.alipay.mobile.statusbar;

/**
 * 线上状态栏配置的一项：Activity类名，模式(0 不处理，1 普通，2 沉浸，3 全屏)，颜色
 */
public class StatusBarConfigDefine {
    public String name;
    public int type;
    public int color;
}
