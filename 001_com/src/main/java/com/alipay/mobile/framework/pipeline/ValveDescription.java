package com.alipay.mobile.framework.pipeline;

import com.alipay.mobile.framework.MicroDescription;

/**
 * A valve: a Runnable class run when its pipeline starts, named for its thread; valves of a
 * pipeline run by weight, the higher first.
 */
public class ValveDescription extends MicroDescription<ValveDescription> {

    private String mThreadName;
    private String mPipelineName;
    private int mWeight;

    public ValveDescription setThreadName(String threadName) {
        mThreadName = threadName;
        return this;
    }

    public String getThreadName() {
        return mThreadName;
    }

    public ValveDescription setPipelineName(String pipelineName) {
        mPipelineName = pipelineName;
        return this;
    }

    public String getPipelineName() {
        return mPipelineName;
    }

    public ValveDescription setWeight(int weight) {
        mWeight = weight;
        return this;
    }

    public int getWeight() {
        return mWeight;
    }

    @Override
    public String toString() {
        return "ValveDescription{className=" + getClassName() + ", pipeline=" + mPipelineName + ", weight=" + mWeight + "}";
    }
}
