package com.alipay.mobile.h5container.api;

/**
 * An H5 plugin that takes no events and handles none until a subclass says otherwise.
 */
public class H5SimplePlugin implements H5Plugin {

    @Override
    public void onPrepare(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    @Override
    public void onRelease() {
    }
}
