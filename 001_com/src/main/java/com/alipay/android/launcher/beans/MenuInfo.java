package com.alipay.android.launcher.beans;

/**
 * One entry of menu_config.json: the TitleMenuItem class to create.
 */
public class MenuInfo {
    private String className;
    private String name;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
