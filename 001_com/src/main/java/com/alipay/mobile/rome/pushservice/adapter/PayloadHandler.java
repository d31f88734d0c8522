package com.alipay.mobile.rome.pushservice.adapter;

import android.content.Context;

import com.alipay.mobile.common.transport.utils.MiscUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * What a clicked notice's payload opens: the query of its params and whether the app is in front.
 */
public class PayloadHandler {
    public static final String TAG = "AlipayPush_PayloadHandler";
    public final Context context;

    public PayloadHandler(Context context) {
        this.context = context;
    }

    /** The params as "name=value&..." with URL-encoded values; null for no params. */
    public static StringBuffer buildQuery(JSONObject params) {
        if (params == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            try {
                buffer.append(key).append("=").append(URLEncoder.encode(params.optString(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                buffer.append(key).append("=").append(params.optString(key));
            }
        }
        return buffer;
    }

    public boolean isAppForeground() {
        return MiscUtils.isAtFrontDesk(context);
    }
}
