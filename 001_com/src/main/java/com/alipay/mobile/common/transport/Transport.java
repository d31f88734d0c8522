package com.alipay.mobile.common.transport;

import java.util.concurrent.Future;

/**
 * Sends a request and answers its response later.
 */
public interface Transport {

    Future<Response> execute(Request request);
}
