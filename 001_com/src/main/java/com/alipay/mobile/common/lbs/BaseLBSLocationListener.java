package com.alipay.mobile.common.lbs;

/**
 * A location listener that names the class it listens for (in logs of the location proxy).
 */
public abstract class BaseLBSLocationListener implements LBSLocationListener {

    private final String listenerClass;

    public BaseLBSLocationListener(String listenerClass) {
        this.listenerClass = listenerClass;
    }

    public String getListenerClass() {
        return listenerClass;
    }
}
