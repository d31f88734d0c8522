package com.alipay.mobile.common.transport.http;

import com.alipay.mobile.common.transport.Response;

/**
 * An HTTP response: status, headers and body.
 */
public class HttpUrlResponse extends Response {

    private final int mCode;
    private final String mMsg;
    private final HttpUrlHeader mHeader;

    public HttpUrlResponse(HttpUrlHeader header, int code, String msg, byte[] resData) {
        this.mHeader = header;
        this.mCode = code;
        this.mMsg = msg;
        this.mResData = resData;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public HttpUrlHeader getHeader() {
        return mHeader;
    }
}
