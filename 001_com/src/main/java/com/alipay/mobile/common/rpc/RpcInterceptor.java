package com.alipay.mobile.common.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Runs around each RPC of a facade method carrying the annotation it was added for. preHandle before
 * the call (false stops it, the value in the ThreadLocal is then the result), postHandle after a
 * result, exceptionHandle on an RpcException (false means the interceptor handled it and put the
 * result in the ThreadLocal).
 */
public interface RpcInterceptor {

    boolean preHandle(Object proxy, ThreadLocal<Object> retValue, byte[] reqData, Class<?> clazz, Method method,
                      Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams);

    boolean postHandle(Object proxy, ThreadLocal<Object> retValue, byte[] reqData, Class<?> clazz, Method method,
                       Object[] args, Annotation annotation);

    boolean exceptionHandle(Object proxy, ThreadLocal<Object> retValue, byte[] reqData, Class<?> clazz, Method method,
                            Object[] args, RpcException exception, Annotation annotation);
}
