package com.alipay.mobile.nebula.appcenter.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.util.H5Log;

/**
 * App center conversions.
 */
public class H5AppUtil {

    private H5AppUtil() {
    }

    /** The app info of a JSON entry, or null when it has no app id or can't be read. */
    public static AppInfo toAppInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            AppInfo info = JSON.toJavaObject(json, AppInfo.class);
            return info == null || info.app_id == null ? null : info;
        } catch (RuntimeException e) {
            H5Log.e("H5AppUtil", e);
            return null;
        }
    }
}
