package com.alipay.mobile.common.helper;

import android.content.Context;

import com.alipay.mobile.common.transport.utils.ServerSettings;

/**
 * Reads the server addresses the app is set to use.
 */
public class ReadSettingServerUrl {

    private static ReadSettingServerUrl sInstance;

    public static synchronized ReadSettingServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ReadSettingServerUrl();
        }
        return sInstance;
    }

    /** The RPC gateway url (the "mobilegw.url" setting). */
    public String getGWFURL(Context context) {
        return ServerSettings.get(context, ServerSettings.GATEWAY_URL);
    }
}
