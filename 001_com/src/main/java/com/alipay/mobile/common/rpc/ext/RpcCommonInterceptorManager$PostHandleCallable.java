package com.alipay.mobile.common.rpc.ext;

import com.alipay.mobile.common.rpc.RpcInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 后元数据解析后调用 方法
 */
class RpcCommonInterceptorManager$PostHandleCallable implements Callable<Void> {
    /**
     * Carries one interceptor's postHandle arguments to the post pool's worker. manager performs
     * the actual call.
     */
    final RpcCommonInterceptorManager manager;
    private final Object proxy;
    private final ThreadLocal<Object> proxyProtocol;
    private final byte[] param;
    private final Class<?> interfaceClass;
    private final Method method;
    private final Object[] args;
    private final Annotation annotation;
    private final RpcInterceptor interceptor;

    public RpcCommonInterceptorManager$PostHandleCallable(RpcCommonInterceptorManager rpcCommonInterceptorManager, Object proxy, ThreadLocal<Object> proxyProtocol, byte[] param, Class<?> interfaceClass, Method method, Object[] args, Annotation annotation, RpcInterceptor interceptor){
        this.manager = rpcCommonInterceptorManager;
        this.proxy = proxy;
        this.proxyProtocol = proxyProtocol;
        this.param = param;
        this.interfaceClass = interfaceClass;
        this.method = method;
        this.args = args;
        this.annotation = annotation;
        this.interceptor = interceptor;
    }

    /**
     * An RpcException escapes call() and reaches the caller as an ExecutionException cause.
     * Because this runs on the worker thread, get() on proxyProtocol sees that thread's value.
     */
    @Override
    public Void call() {
        manager.postHandle(proxy, proxyProtocol, param, interfaceClass, method, args, annotation, interceptor);
        return null;
    }
}
