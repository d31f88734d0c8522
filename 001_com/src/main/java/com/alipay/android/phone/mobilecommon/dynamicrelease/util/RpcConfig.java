/*
 * Supplies the RPC factory's settings: the gateway URL, compression, the app key, and a transport
 * that sends requests through this config's single HttpManager.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.properties.MpaasPropertiesUtil;
import com.alipay.mobile.common.helper.ReadSettingServerUrl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.Config;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;

final class RpcConfig implements Config {
    final String appKey;
    final Context context;
    final HttpManager httpManager;
    RpcConfig(Context context, String appKey) {
        super();
        this.context = context;
        this.appKey = appKey;
        // One HttpManager is made per config and shared by every transport that getTransport
        // returns.
        this.httpManager = new HttpManager(this.context);
    }
    @Override
    public final String getUrl() {
        // The URL from the mpaas properties wins; only a null value falls back to the gateway URL
        // read by ReadSettingServerUrl.
        String mpaas_url = MpaasPropertiesUtil.getMpaasApi(context);
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "mpaas_url = " + mpaas_url);
        String gwfUrl = mpaas_url;
        if (gwfUrl == null) {
            gwfUrl = ReadSettingServerUrl.getInstance().getGWFURL(context);
        }
        return gwfUrl;
    }

    @Override
    public final boolean isCompress() {
        // Requests are always marked for compression.
        return true;
    }

    @Override
    public final void addExtHeaders(HttpUrlRequest httpUrlRequest) {
    }

    @Override
    public final void giveResponseHeader(String s, HttpUrlHeader httpUrlHeader) {
    }

    @Override
    public final String getAppKey() {
        return appKey;
    }

    @Override
    public final Transport getTransport() {
        // Each call returns a new transport bound to this config's HttpManager.
        return new RpcTransport(this);
    }
}
