package com.alipay.mobile.common.transport.http;

import com.alipay.mobile.common.transport.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: url, headers, and for a POST the body with its content type.
 */
public class HttpUrlRequest extends Request {

    private String mUrl;
    private byte[] mReqData;
    private String mContentType;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private int mTimeout = 30000;

    public HttpUrlRequest(String url) {
        this.mUrl = url;
    }

    public HttpUrlRequest(String url, byte[] reqData, String contentType) {
        this.mUrl = url;
        this.mReqData = reqData;
        this.mContentType = contentType;
    }

    public String getUrl() {
        return mUrl;
    }

    public byte[] getReqData() {
        return mReqData;
    }

    public String getContentType() {
        return mContentType;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }
}
