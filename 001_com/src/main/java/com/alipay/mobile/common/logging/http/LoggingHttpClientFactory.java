package com.alipay.mobile.common.logging.http;

import android.content.Context;

import com.alipay.mobile.common.logging.api.http.BaseHttpClient;
import com.alipay.tianyan.mobilesdk.TianyanLoggingDelegator.LoggingHttpClientGetter;
import com.alipay.tianyan.mobilesdk.TianyanLoggingHolder;

/**
 * The http client of one log upload, from the getter the adapter installed
 * (LoggingReflectedEntry.onSetupLogging), pointed at the upload url.
 */
public class LoggingHttpClientFactory {

    public static BaseHttpClient getHttpClient(String url, Context context) {
        LoggingHttpClientGetter getter = TianyanLoggingHolder.getInstance().getLoggingHttpClientGetter();
        if (getter == null) {
            throw new IllegalStateException("no logging http client: logging adapter not set up");
        }
        BaseHttpClient client = getter.getHttpClient();
        client.setUrl(url);
        client.setContext(context);
        return client;
    }
}
