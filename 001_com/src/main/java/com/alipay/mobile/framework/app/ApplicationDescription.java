package com.alipay.mobile.framework.app;

import com.alipay.mobile.framework.MicroDescription;

/**
 * A micro application: its app id and the MicroApplication class started for it.
 */
public class ApplicationDescription extends MicroDescription<ApplicationDescription> {

    private String mAppId;
    private String mEngineType;

    public ApplicationDescription setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }

    public ApplicationDescription setEngineType(String engineType) {
        mEngineType = engineType;
        return this;
    }

    /** How the app runs (null: a native MicroApplication class). */
    public String getEngineType() {
        return mEngineType;
    }

    @Override
    public String toString() {
        return "ApplicationDescription{appId=" + mAppId + ", name=" + getName() + ", className=" + getClassName() + "}";
    }
}
