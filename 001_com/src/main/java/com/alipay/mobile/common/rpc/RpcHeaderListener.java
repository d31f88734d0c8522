package com.alipay.mobile.common.rpc;

/**
 * Hears the headers of every RPC answer of a factory.
 */
public interface RpcHeaderListener {

    void onRpcHeaderUpdateEvent(RpcHeader rpcHeader);
}
