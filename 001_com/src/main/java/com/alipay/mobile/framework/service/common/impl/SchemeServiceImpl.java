package com.alipay.mobile.framework.service.common.impl;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.common.SchemeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SchemeService: alipay(s|lite)://platformapi/startapp?appId=ID&k=v... starts app ID through the
 * framework with the other query parameters (and any saved extras) as its start params.
 */
public class SchemeServiceImpl extends SchemeService {

    private static final String TAG = "SchemeService";
    private final Map<String, String> schemeParams = new ConcurrentHashMap<String, String>();
    private Bundle externData;

    @Override
    protected void onCreate(Bundle params) {
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public int process(Uri uri) {
        return process(uri, false);
    }

    @Override
    public int process(Uri uri, boolean fromInside) {
        if (uri == null || uri.getScheme() == null || !"platformapi".equalsIgnoreCase(uri.getHost())
                || !("alipays".equalsIgnoreCase(uri.getScheme()) || "alipay".equalsIgnoreCase(uri.getScheme())
                || "alipaylite".equalsIgnoreCase(uri.getScheme()))
                || !"/startapp".equalsIgnoreCase(uri.getPath())) {
            LoggerFactory.getTraceLogger().warn(TAG, "unknown scheme: " + uri);
            return SCHEME_UNKNOWN;
        }
        Bundle params = new Bundle();
        String appId = null;
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if ("appId".equalsIgnoreCase(name) || "saId".equalsIgnoreCase(name)) {
                appId = value;
            } else {
                params.putString(name, value);
            }
        }
        if (TextUtils.isEmpty(appId)) {
            return SCHEME_NO_APP;
        }
        for (Map.Entry<String, String> entry : schemeParams.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
        if (externData != null) {
            params.putAll(externData);
            externData = null;
        }
        params.putBoolean("fromInside", fromInside);
        try {
            getMicroApplicationContext().startApp(null, appId, params);
        } catch (RuntimeException e) {
            LoggerFactory.getTraceLogger().warn(TAG, "scheme " + uri + " could not start " + appId + ": " + e);
            return SCHEME_START_FAILED;
        }
        return SCHEME_SUCCESS;
    }

    @Override
    public void setExternData(Bundle externData) {
        this.externData = externData;
    }

    @Override
    public void saveSchemeParam(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            schemeParams.remove(key);
        } else {
            schemeParams.put(key, value);
        }
    }
}
