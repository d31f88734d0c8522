package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;

/**
 * A Config with no compression, no extra headers and no interest in response headers.
 */
public abstract class RpcDefaultConfig implements Config {

    @Override
    public boolean isCompress() {
        return false;
    }

    @Override
    public void addExtHeaders(HttpUrlRequest request) {
    }

    @Override
    public void giveResponseHeader(String operationType, HttpUrlHeader header) {
    }
}
