/*
 * Plain holder for one step reading: a source tag, the sensor's step count and a time in
 * milliseconds. It is stored as JSON for the day's first step and is also passed to
 * APExtStepManager.addStepInfo.
 */
package com.alipay.mobile.healthcommon.stepcounter;

public class APStepInfo {
    private String biz;
    private int steps;
    private long time;

    public APStepInfo(String biz, int steps, long time) {
        this.biz = biz;
        this.steps = steps;
        this.time = time;
    }

    public APStepInfo() {
    }

    public String getBiz() {
        return this.biz;
    }

    public int getSteps() {
        return this.steps;
    }

    public long getTime() {
        return this.time;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
