package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;

/**
 * Where and how an RpcFactory sends its calls.
 */
public interface Config {

    String getUrl();

    Transport getTransport();

    String getAppKey();

    boolean isCompress();

    void addExtHeaders(HttpUrlRequest request);

    void giveResponseHeader(String operationType, HttpUrlHeader header);
}
