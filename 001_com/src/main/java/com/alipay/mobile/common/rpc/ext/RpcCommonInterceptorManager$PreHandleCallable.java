package com.alipay.mobile.common.rpc.ext;

import com.alipay.mobile.common.rpc.RpcInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 前元数据解析前调用方法
 */
class RpcCommonInterceptorManager$PreHandleCallable implements Callable<Void> {
    /**
     * Carries one interceptor's preHandle arguments, including extParams, to the pre pool's
     * worker. manager performs the actual call.
     */
    final RpcCommonInterceptorManager manager;
    private final Object proxy;
    private final ThreadLocal<Object> proxyProtocol;
    private final byte[] param;
    private final Class<?> interfaceClass;
    private final Method method;
    private final Object[] args;
    private final Annotation annotation;
    private final ThreadLocal<Map<String, Object>> extParams;
    private final RpcInterceptor interceptor;

    RpcCommonInterceptorManager$PreHandleCallable(RpcCommonInterceptorManager rpcCommonInterceptorManager, Object proxy, ThreadLocal<Object> proxyProtocol, byte[] param, Class<?> interfaceClass, Method method, Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams, RpcInterceptor interceptor){
        this.manager = rpcCommonInterceptorManager;
        this.proxy = proxy;
        this.proxyProtocol = proxyProtocol;
        this.param = param;
        this.interfaceClass = interfaceClass;
        this.method = method;
        this.args = args;
        this.annotation = annotation;
        this.extParams = extParams;
        this.interceptor = interceptor;
    }

    /**
     * An RpcException escapes call() and reaches the caller as an ExecutionException cause. This
     * runs on the worker thread, so get() on proxyProtocol or extParams returns that thread's
     * values, not the caller's.
     */
    @Override
    public Void call() {
        manager.preHandle(proxy, proxyProtocol, param, interfaceClass, method, args, annotation, extParams, interceptor);
        return null;
    }
}
