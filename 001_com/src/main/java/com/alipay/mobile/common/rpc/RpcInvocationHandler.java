package com.alipay.mobile.common.rpc;

import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Behind every RPC facade proxy: hands each facade call, with this proxy's settings, to the invoker.
 */
public class RpcInvocationHandler implements InvocationHandler {

    private final Class<?> mClazz;
    private final RpcInvoker mRpcInvoker;
    private final InnerRpcInvokeContext mInvokeContext;

    public RpcInvocationHandler(Class<?> clazz, RpcInvoker rpcInvoker, InnerRpcInvokeContext invokeContext) {
        this.mClazz = clazz;
        this.mRpcInvoker = rpcInvoker;
        this.mInvokeContext = invokeContext;
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return mInvokeContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return mClazz.getName() + "@RpcProxy";
        }
        return mRpcInvoker.invoke(proxy, mClazz, method, args, mInvokeContext);
    }
}
