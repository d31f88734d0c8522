/*
 * Transport that hands each Request straight to an HttpManager built from the given Context and
 * returns its Future; onDestroy closes that manager.
 */
package com.alipay.pushsdk.util;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.framework.service.common.HttpTransportSevice;

import java.util.concurrent.Future;

public class PushTransportSevice extends HttpTransportSevice {
    private HttpManager httpManager;

    public PushTransportSevice(Context context) {
        this.httpManager = new HttpManager(context);
    }

    @Override
    public Future<Response> execute(Request request) {
        return this.httpManager.execute(request);
    }

    /**
     * Nothing to set up, since the manager is already created in the constructor.
     */
    protected void onCreate(Bundle bundle) {
    }

    protected void onDestroy(Bundle bundle) {
        this.httpManager.close();
    }
}
