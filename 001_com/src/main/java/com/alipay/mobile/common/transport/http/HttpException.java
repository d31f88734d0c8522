package com.alipay.mobile.common.transport.http;

/**
 * A request that did not get an HTTP answer, or got one that is not 200.
 */
public class HttpException extends Exception {

    public static final int NETWORK_IO_EXCEPTION = 6;
    public static final int NETWORK_SERVER_EXCEPTION = 8;
    public static final int CANCELED = 13;

    private final int mCode;

    public HttpException(int code, String msg) {
        super(msg);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
