/*
 * Reads a push message bundle and, for startapp, home or openurl actions, extracts the target app
 * id and its URL-encoded parameters into the appId and params fields. The constructor does all the
 * work: it parses the JSON in push_msg_data, picks the id, then hands the params object to
 * parseParams. Callers read appId and params afterwards. Both stay null when the data is missing
 * or malformed, has no params object, or names another type.
 */
package com.alipay.mobile.rome.pushservice.integration;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Direct2AppHandler {
    public static final String TAG = ("AlipayPush_" + Direct2AppHandler.class.getSimpleName());
    public Context context;
    String appId;
    Bundle params;
    private String data;

    public Direct2AppHandler(Context context, Bundle content) {
        this.context = context;
        String msgKey = content.getString("push_msg_key");
        this.data = content.getString("push_msg_data");
        LoggerFactory.getTraceLogger().info(TAG, "PushDirect2App msgId=" + msgKey + ", mData=" + this.data);
        // A null payload becomes the empty string, which JSONObject rejects, so control goes to
        // the catch and the fields stay unset.
        String json = this.data != null ? this.data : "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            JSONObject params = jsonObject.optJSONObject("params");
            LoggerFactory.getTraceLogger().info(TAG, "handleDirect2App: actionType=" + type);
            if (params != null) {
                LoggerFactory.getTraceLogger().info(TAG, "directCallApps: msgKey=" + msgKey + ", appParams=" + params.toString());
                // The type comparison ignores case, so "OpenURL" qualifies as well.
                if ("startapp".equalsIgnoreCase(type) || "home".equalsIgnoreCase(type) || "openurl".equalsIgnoreCase(type)) {
                    String appId;
                    // saId takes priority over appId: saId "" with appId "123" gives "123", while
                    // saId "456" gives "456" whatever appId holds.
                    String temp = params.optString("saId");
                    if (temp != null) {
                        appId = temp;
                        if (temp.length() == 0) {
                            appId = params.optString("appId");
                        }
                    } else {
                        appId = params.optString("appId");
                    }
                    LoggerFactory.getTraceLogger().info(TAG, "parseAppId: appId=" + appId);
                    this.appId = appId;
                    this.params = parseParams(params);
                }
            }
        } catch (JSONException e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }
    }

    /**
     * Copies every key of the params object into a Bundle as its UTF-8 URL-encoded string, so "a
     * b" is stored as "a+b". Values that encode to an empty string are skipped. An encoding
     * failure discards everything collected so far by returning null.
     */
    private static Bundle parseParams(JSONObject appParams) {
        LoggerFactory.getTraceLogger().info(TAG, "parseParams: appParams=" + appParams.toString());
        Bundle bundle = new Bundle();
        Iterator<String> keys = appParams.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String value;
            try {
                value = URLEncoder.encode(appParams.optString(key), "UTF-8");
                if (value.length() > 0) {
                    bundle.putString(key, value);
                }
            } catch (UnsupportedEncodingException e) {
                LoggerFactory.getTraceLogger().warn(TAG, "getParams: UnsupportedEncodingException for UTF-8.");
                return null;
            }
        }
        LoggerFactory.getTraceLogger().debug(TAG, "parseParams: bundle=" + bundle.toString());
        return bundle;
    }
}
