package com.alipay.mobile.framework.service.ext.phonecashier;

import org.json.JSONObject;

/**
 * Hears the server's answer to a wearable-device request.
 */
public interface WearDeviceCallback {

    void onProcessSuccess(JSONObject result);

    void onProcessFailed(WearDeviceErrorCode code, String message, JSONObject result);
}
