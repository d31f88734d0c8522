package com.alipay.mobile.h5container.api;

/**
 * A handler of H5 page events: it names the actions it takes in onPrepare and answers them in handleEvent.
 */
public interface H5Plugin {

    void onPrepare(H5EventFilter filter);

    /** Called before handleEvent; true when the plugin takes the event over. */
    boolean interceptEvent(H5Event event, H5BridgeContext context);

    /** Handles an event of one of the plugin's actions; true when it answered through the context. */
    boolean handleEvent(H5Event event, H5BridgeContext context);

    void onRelease();
}
