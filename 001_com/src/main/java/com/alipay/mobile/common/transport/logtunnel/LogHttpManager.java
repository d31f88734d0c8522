package com.alipay.mobile.common.transport.logtunnel;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/**
 * The http channel the log uploads go through: one shared client (connections reused between
 * uploads).
 */
public class LogHttpManager {
    private final Context context;
    private final HttpClient httpClient;

    public LogHttpManager(Context context) {
        this.context = context;
        this.httpClient = new DefaultHttpClient();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
