package com.alipay.mobile.framework.service.ext.openplatform;

/**
 * How an app of the app center is installed: the H5 engine's apps (H5App, HCFApp, tinyApp) or an
 * Android package of its own (independantApp).
 */
public enum AppInstallerTypeEnum {
    H5App, HCFApp, tinyApp, independantApp;

    /** The type of the given name, null when there is none. */
    public static AppInstallerTypeEnum getEnum(String name) {
        for (AppInstallerTypeEnum type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
