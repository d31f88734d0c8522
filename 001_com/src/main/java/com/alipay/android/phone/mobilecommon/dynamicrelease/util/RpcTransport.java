/*
 * Transport that hands every request to its owning config's HttpManager and returns the resulting
 * future.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.Transport;

import java.util.concurrent.Future;

final class RpcTransport implements Transport {
    final RpcConfig owner;
    RpcTransport(RpcConfig owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final Future<Response> execute(Request request) {
        // Returns the future without waiting; callers decide whether to block on it.
        return this.owner.httpManager.execute(request);
    }
}
