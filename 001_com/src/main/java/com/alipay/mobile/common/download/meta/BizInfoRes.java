package com.alipay.mobile.common.download.meta;

import java.io.Serializable;

/**
 * How the business wants the user told about a downloaded resource: whether to pop a message,
 * when (whenPop), how often (intervalPop, in hours) and how many times at most, when to install,
 * and the text to show.
 */
public class BizInfoRes implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean needPopMessage;
    private String whenPop;
    private int intervalPop;
    private int popMaxTimes;
    private String whenInstall;
    private String businessText;

    public boolean isNeedPopMessage() {
        return needPopMessage;
    }

    public void setNeedPopMessage(boolean needPopMessage) {
        this.needPopMessage = needPopMessage;
    }

    public String getWhenPop() {
        return whenPop;
    }

    public void setWhenPop(String whenPop) {
        this.whenPop = whenPop;
    }

    public int getIntervalPop() {
        return intervalPop;
    }

    public void setIntervalPop(int intervalPop) {
        this.intervalPop = intervalPop;
    }

    public int getPopMaxTimes() {
        return popMaxTimes;
    }

    public void setPopMaxTimes(int popMaxTimes) {
        this.popMaxTimes = popMaxTimes;
    }

    public String getWhenInstall() {
        return whenInstall;
    }

    public void setWhenInstall(String whenInstall) {
        this.whenInstall = whenInstall;
    }

    public String getBusinessText() {
        return businessText;
    }

    public void setBusinessText(String businessText) {
        this.businessText = businessText;
    }
}
