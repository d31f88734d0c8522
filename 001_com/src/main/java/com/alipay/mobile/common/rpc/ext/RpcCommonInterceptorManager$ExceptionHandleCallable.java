package com.alipay.mobile.common.rpc.ext;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 异常后调用方法
 */
class RpcCommonInterceptorManager$ExceptionHandleCallable implements Callable<Void> {
    /**
     * Carries one interceptor's exceptionHandle arguments to the exception pool's worker. manager
     * is the instance whose per-interceptor method does the work.
     */
    final RpcCommonInterceptorManager manager;
    private final Object proxy;
    private final ThreadLocal<Object> proxyProtocol;
    private final byte[] param;
    private final Class<?> interfaceClass;
    private final Method method;
    private final Object[] args;
    private final RpcException e;
    private final Annotation annotation;
    private final RpcInterceptor interceptor;

    RpcCommonInterceptorManager$ExceptionHandleCallable(RpcCommonInterceptorManager rpcCommonInterceptorManager, Object proxy, ThreadLocal<Object> proxyProtocol, byte[] param, Class<?> interfaceClass, Method method, Object[] args, RpcException e, Annotation annotation, RpcInterceptor interceptor){
        this.manager = rpcCommonInterceptorManager;
        this.proxy = proxy;
        this.proxyProtocol = proxyProtocol;
        this.param = param;
        this.interfaceClass = interfaceClass;
        this.method = method;
        this.args = args;
        this.e = e;
        this.annotation = annotation;
        this.interceptor = interceptor;
    }

    /**
     * An RpcException escapes call(), so the Future reports it as the cause of an
     * ExecutionException. This runs on the worker thread, so get() on proxyProtocol returns that
     * thread's value, not the caller's.
     */
    @Override
    public Void call() {
        manager.exceptionHandle(proxy, proxyProtocol, param, interfaceClass, method, args, e, annotation, interceptor);
        return null;
    }
}
