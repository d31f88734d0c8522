package com.alipay.android.launcher.beans;

/**
 * A title bar view on the right side, created from its class name.
 */
public class Right {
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
