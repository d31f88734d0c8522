package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.Transport;

import java.util.concurrent.Future;

/**
 * Transport that forwards each request to the HttpManager owned by the enclosing config.
 */
class DynamicReleaseLauncher$1$1 implements Transport {
    final DynamicReleaseLauncher$1 outer;

    DynamicReleaseLauncher$1$1(DynamicReleaseLauncher$1 outer$1) {
        this.outer = outer$1;
    }

    public Future<Response> execute(Request request) {
        return outer.httpManager.execute(request);
    }
}
