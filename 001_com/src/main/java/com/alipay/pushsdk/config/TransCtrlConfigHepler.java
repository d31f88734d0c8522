package com.alipay.pushsdk.config;

import android.content.Context;

import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.pushsdk.push.NotificationService;

/**
 * Gives the push process the transport switches the main process saved (prefs "transport_config",
 * key "config"), so its HttpDNS and link settings follow the same configuration.
 */
public final class TransCtrlConfigHepler {

    public static void init() {
        Context context = NotificationService.appContext;
        if (context == null) {
            return;
        }
        String config = context.getSharedPreferences("transport_config", Context.MODE_PRIVATE).getString("config", null);
        TransportConfigureManager.getInstance().updateConfig(context, config, false);
    }
}
