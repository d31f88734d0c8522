package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.properties.MpaasPropertiesUtil;
import com.alipay.mobile.common.helper.ReadSettingServerUrl;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.Config;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;

/**
 * RPC config: compressed requests, the given app key, and an HttpManager shared by every transport
 * returned here.
 */
class DynamicReleaseLauncher$1 implements Config {
    final HttpManager httpManager;
    final DynamicReleaseLauncher launcher;

    final Context context;
    final String appKey;

    DynamicReleaseLauncher$1(DynamicReleaseLauncher launcher, Context context, String appKey) {
        this.launcher = launcher;
        this.context = context;
        this.appKey = appKey;
        this.httpManager = new HttpManager(this.context);
    }

    public void addExtHeaders(HttpUrlRequest arg0) {
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getUrl() {
        String urlFromProperties = MpaasPropertiesUtil.getMpaasApi(this.context);
        LoggerFactory.getTraceLogger().debug("DynamicRelease", "mpaas_url = " + urlFromProperties);
        // The URL from mPaaS properties wins; only when it is null does the gateway URL from
        // settings apply.
        return (null == urlFromProperties ?  ReadSettingServerUrl.getInstance().getGWFURL(
            this.context) : urlFromProperties);
    }

    public void giveResponseHeader(String arg0, HttpUrlHeader arg1) {
    }

    public Transport getTransport() {
        // A new wrapper on each call, but all of them share one HttpManager.
        return new DynamicReleaseLauncher$1$1(this);
    }

    public boolean isCompress() {
        return true;
    }
}
