/*
 * Supplies RPC settings for push calls: the gateway URL from resolveGatewayUrl, the app key from
 * manifest meta-data, and a transport built fresh on each getTransport call. Lookups fall back to
 * defaults and log failures through LogUtil instead of throwing.
 */
package com.alipay.pushsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.rpc.RpcDefaultConfig;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.pushsdk.util.log.LogUtil;

public class PushRpcConfig extends RpcDefaultConfig {
    Context context;

    public PushRpcConfig(Context context) {
        this.context = context;
    }

    // Prefers the "mobilegw.url" setting (system property, else manifest meta-data); otherwise
    // the default gateway, which the settings provider may override when remote config is enabled.
    private static String resolveGatewayUrl(Context context) {
        String gatewayUrl = "https://mobilegw.example/mgw.htm";

        try {
            // A non-empty ServerSettings value wins outright; an empty result or an exception
            // falls through to the default and the optional content-provider override.
            gatewayUrl = ServerSettings.get(context, ServerSettings.GATEWAY_URL);
            boolean empty = TextUtils.isEmpty(gatewayUrl);
            if (!empty) {
                return gatewayUrl;
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
        }

        // Reset because the failed lookup above may have left gatewayUrl null or empty.
        gatewayUrl = "https://mobilegw.example/mgw.htm";
        if (PushUtil.remoteConfigEnabled) {
            gatewayUrl = PushUtil.querySettingValue(context, "content://com.alipay.setting/GWFServerUrl", gatewayUrl);
        }

        return gatewayUrl;
    }

    public String getAppKey() {
        String appKey = "";

        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled; a
            // missing bundle throws, is caught, and yields an empty key.
            String value = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData.getString("appkey");
            boolean empty = TextUtils.isEmpty(value);
            if (!empty) {
                return value;
            }
        } catch (Exception e) {
            LogUtil.printErr(e);
            appKey = "";
        }

        return appKey;
    }

    public Transport getTransport() {
        // Each call creates a new transport with its own HttpManager.
        return new PushTransportSevice(this.context);
    }

    public String getUrl() {
        return resolveGatewayUrl(this.context);
    }
}
