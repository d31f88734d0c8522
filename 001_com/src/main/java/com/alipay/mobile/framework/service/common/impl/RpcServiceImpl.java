package com.alipay.mobile.framework.service.common.impl;

import android.content.Context;
import android.os.Bundle;

import com.alipay.mobile.base.rpc.impl.CommonInterceptor;
import com.alipay.mobile.base.rpc.impl.CtuInterceptor;
import com.alipay.mobile.common.rpc.RpcDefaultConfig;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.rpc.RpcHeader;
import com.alipay.mobile.common.rpc.RpcHeaderListener;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.utils.ServerSettings;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;

import java.lang.annotation.Annotation;
import java.util.concurrent.Future;

/**
 * The framework's RpcService: one RpcFactory sending to the gateway named by the "mobilegw.url"
 * setting, with the client's common interceptors on every OperationType method; the gateway's
 * Server-Time header sets the TimeService's clock.
 */
public class RpcServiceImpl extends RpcService {

    private RpcFactory mRpcFactory;

    @Override
    protected void onCreate(Bundle params) {
        final Context context = getMicroApplicationContext().getApplicationContext();
        TransportEnvUtil.setContext(context);
        final HttpManager httpManager = new HttpManager(context);
        mRpcFactory = new RpcFactory(new RpcDefaultConfig() {
            @Override
            public String getUrl() {
                return ServerSettings.get(context, ServerSettings.GATEWAY_URL);
            }

            @Override
            public Transport getTransport() {
                return new Transport() {
                    @Override
                    public Future<Response> execute(Request request) {
                        return httpManager.execute(request);
                    }
                };
            }

            @Override
            public String getAppKey() {
                return context.getPackageName();
            }
        });
        mRpcFactory.setContext(context);
        mRpcFactory.addRpcHeaderListener(new RpcHeaderListener() {
            @Override
            public void onRpcHeaderUpdateEvent(RpcHeader rpcHeader) {
                String serverTime = rpcHeader.httpUrlHeader.getHead("Server-Time");
                if (serverTime != null) {
                    try {
                        TimeServiceImpl.onServerTime(Long.parseLong(serverTime), System.currentTimeMillis());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        });
        mRpcFactory.addRpcInterceptor(OperationType.class, new CommonInterceptor());
        mRpcFactory.addRpcInterceptor(OperationType.class, new CtuInterceptor(context));
    }

    @Override
    protected void onDestroy(Bundle params) {
    }

    @Override
    public <T> T getRpcProxy(Class<T> clazz) {
        return mRpcFactory.getRpcProxy(clazz);
    }

    @Override
    public <T> T getBgRpcProxy(Class<T> clazz) {
        return mRpcFactory.getBgRpcProxy(clazz);
    }

    @Override
    public <T> T getPBRpcProxy(Class<T> clazz) {
        return mRpcFactory.getPBRpcProxy(clazz);
    }

    @Override
    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return mRpcFactory.getRpcInvokeContext(proxy);
    }

    @Override
    public void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor interceptor) {
        mRpcFactory.addRpcInterceptor(clazz, interceptor);
    }

    @Override
    public void setScene(long timeout, String scene) {
        mRpcFactory.setScene(timeout, scene);
    }
}
