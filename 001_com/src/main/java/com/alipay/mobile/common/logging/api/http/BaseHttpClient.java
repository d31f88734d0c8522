package com.alipay.mobile.common.logging.api.http;

import android.content.Context;

import org.apache.http.HttpResponse;

import java.util.Map;

/**
 * The HTTP client the log upload uses: one request at a time to its url, with the sizes, code and
 * body of the last response.
 */
public abstract class BaseHttpClient {

    public BaseHttpClient() {
    }

    public BaseHttpClient(String url, Context context) {
    }

    public abstract void setUrl(String url);

    public abstract void setContext(Context context);

    public abstract HttpResponse synchronousRequestByPOST(byte[] postData, Map<String, String> headers);

    public abstract HttpResponse synchronousRequestByGET(Map<String, String> urlParams);

    /** Releases the last request, before the next one. */
    public abstract void closeStreamForNextExecute();

    public abstract long getRequestLength();

    public abstract long getResponseLength();

    public abstract int getResponseCode();

    public abstract String getResponseContent();
}
