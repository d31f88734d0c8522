package com.alipay.mobile.framework.service.ext.openplatform;

/**
 * Tells the app center's observers that the app of this id changed in memory.
 */
public class MemoryAppsChangeNotify {
    private final String appId;

    public MemoryAppsChangeNotify(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
