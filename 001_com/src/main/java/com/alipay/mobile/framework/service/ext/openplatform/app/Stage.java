package com.alipay.mobile.framework.service.ext.openplatform.app;

import java.util.List;

/**
 * A stage of the app center as shown: its code, name, parent and apps in order.
 */
public class Stage {
    private String stageCode;
    private String stageName;
    private String parentStageCode;
    private List<App> apps;

    public String getStageCode() {
        return stageCode;
    }

    public void setStageCode(String stageCode) {
        this.stageCode = stageCode;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void setParentStageCode(String parentStageCode) {
        this.parentStageCode = parentStageCode;
    }

    public List<App> getApps() {
        return apps;
    }

    public void setApps(List<App> apps) {
        this.apps = apps;
    }
}
