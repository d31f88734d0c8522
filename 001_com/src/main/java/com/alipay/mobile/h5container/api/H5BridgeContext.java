package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/**
 * The way back to the H5 page that sent an event: a result or an error.
 */
public interface H5BridgeContext {

    boolean sendBridgeResult(JSONObject result);

    boolean sendError(H5Event event, H5Event.Error error);
}
