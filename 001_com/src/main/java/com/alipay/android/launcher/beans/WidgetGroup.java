package com.alipay.android.launcher.beans;

/**
 * Definition of one launcher tab: its id, the bundle that holds it and the widget group class.
 */
public class WidgetGroup {
    private String id;
    private String bundleName;
    private String className;
    private String lazyLoad;

    public WidgetGroup(String id, String bundleName, String className, String lazyLoad) {
        this.id = id;
        this.bundleName = bundleName;
        this.className = className;
        this.lazyLoad = lazyLoad;
    }

    public String getId() {
        return id;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getClassName() {
        return className;
    }
}
