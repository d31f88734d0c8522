package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.CommonService;

import java.lang.annotation.Annotation;

/**
 * Gives RPC facade proxies whose calls go to the RPC gateway.
 */
public abstract class RpcService extends CommonService {

    public abstract <T> T getRpcProxy(Class<T> clazz);

    public abstract <T> T getBgRpcProxy(Class<T> clazz);

    public abstract <T> T getPBRpcProxy(Class<T> clazz);

    public abstract RpcInvokeContext getRpcInvokeContext(Object proxy);

    public abstract void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor interceptor);

    /** Calls made in the next timeout ms carry this scene. */
    public abstract void setScene(long timeout, String scene);
}
