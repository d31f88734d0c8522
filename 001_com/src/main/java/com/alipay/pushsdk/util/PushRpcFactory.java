package com.alipay.pushsdk.util;

import android.content.Context;

import com.alipay.mobile.common.rpc.RpcFactory;

/**
 * The push process's RPC factory, sending through the gateway of PushRpcConfig.
 */
public class PushRpcFactory {
    private static RpcFactory rpcFactory;

    public static synchronized RpcFactory getRpcFactory(Context context) {
        if (rpcFactory == null) {
            rpcFactory = new RpcFactory(new PushRpcConfig(context.getApplicationContext()));
            rpcFactory.setContext(context.getApplicationContext());
        }
        return rpcFactory;
    }
}
