/*
 * Parses a string into a JSONObject. Malformed text is logged and yields null, so callers must
 * check the result for null.
 */
package com.alipay.pushsdk.util;

import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON packet parsing tool.
 */
public class PacketUtil {

    /**
     * parse json packet.
     */
    public static JSONObject parseJson(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            LogUtil.printErr(e);
        }
        return null;
    }
}
