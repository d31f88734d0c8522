package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;

/**
 * The headers of one RPC answer, handed to the RpcHeaderListeners.
 */
public class RpcHeader {

    public String operationType;
    public HttpUrlHeader httpUrlHeader;

    public RpcHeader(String operationType, HttpUrlHeader httpUrlHeader) {
        this.operationType = operationType;
        this.httpUrlHeader = httpUrlHeader;
    }
}
