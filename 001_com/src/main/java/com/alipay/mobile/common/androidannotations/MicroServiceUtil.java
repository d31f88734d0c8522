/*
 * Static helpers that find framework services by interface class name through the application's
 * MicroApplicationContext, and obtain RPC proxies from the RpcService registered there. Every
 * public method first calls initServices, which lazily caches the context and the RpcService in
 * static fields shared by all callers. Lookups use only the interface's fully qualified name, with
 * no namespace separation.
 */
package com.alipay.mobile.common.androidannotations;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * 用于根据MicroService的接口请求对应的MicroService实现类
 * 注意，并没有namespace的隔离处理，只按接口名查找
 * 将MicroApplicationContext的内容分成多个语义更明晰的方法，分别取各类service
 */
@SuppressWarnings("deprecation")
public final class MicroServiceUtil {
    private static MicroApplicationContext microApplicationContext;
    private static RpcService rpcService;


    private static final void initServices() {
        // Both fields are fetched again whenever either is null, so if no RpcService is
        // registered, every call repeats the context and service lookup.
        if (microApplicationContext == null || rpcService == null) {
            microApplicationContext = AlipayApplication.getInstance().getMicroApplicationContext();
            rpcService = (RpcService) microApplicationContext.findServiceByInterface(RpcService.class.getName());
        }
    }


    /**
     * 获取BgRpcProxy
     *
     * @param rpcProxyClass 代理接口类型
     * @return 代理实例
     */
    public static final <T> T getBgRpcProxy(Class<T> rpcProxyClass) {
        initServices();
        // The proxy comes straight from the cached RpcService; this class adds no checks or
        // caching of proxies.
        return rpcService.getBgRpcProxy(rpcProxyClass);
    }


    /**
     * 返回ExternalService实现
     * @param <T> 外部实现类型
     * @param clzz 接口类型
     * @return 外部实现
     */
    public static final <T extends ExternalService> T getExtServiceByInterface(Class<T> clzz) {
        initServices();
        return microApplicationContext.getExtServiceByInterface(clzz.getName());
    }


    /**
     * 根据类型获取MicroService，类型既不是CommonService也不是ExternalService时返回null
     */
    public static final <T extends MicroService> T getMicroService(Class<T> clzz) {
        initServices();
        // The CommonService check runs first, so a type extending both CommonService and
        // ExternalService is looked up through findServiceByInterface.
        if (CommonService.class.isAssignableFrom(clzz)) {
            return (T) microApplicationContext.findServiceByInterface(clzz.getName());
        } else if (ExternalService.class.isAssignableFrom(clzz)) {
            return (T) microApplicationContext.getExtServiceByInterface(clzz.getName());
        } else {
            // Any other MicroService subtype gets null instead of an exception, so callers must
            // handle a null result.
            return null;
        }
    }


    /**
     * 获取RpcProxy
     *
     * @param rpcProxyClass 代理接口类型
     * @return 代理实例
     */
    public static final <T> T getRpcProxy(Class<T> rpcProxyClass) {
        initServices();
        return rpcService.getRpcProxy(rpcProxyClass);
    }


    /**
     * 获取接口的实现
     * 使用的类型为CommonService，如需获取ExternalService使用getExtServiceByInterface
     *
     * @param <T> 接口类型
     * @param clzz 接口类型
     * @return 实现
     */
    public static final <T extends CommonService> T getServiceByInterface(Class<T> clzz) {
        initServices();
        // Unchecked cast of the context's result; if a different type is registered under that
        // name, the failure surfaces only where the caller uses the result.
        return (T) microApplicationContext.findServiceByInterface(clzz.getName());
    }
}
