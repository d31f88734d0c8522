package com.alipay.mobile.common.rpc;

import android.content.Context;

import com.alipay.mobile.common.rpc.transport.InnerRpcInvokeContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes RPC facade proxies that send their calls as the Config says; holds the interceptors (by the
 * annotation they serve) and the header listeners its proxies share.
 */
public class RpcFactory {

    private final Config mConfig;
    private final RpcInvoker mInvoker;
    private final Map<Class<? extends Annotation>, List<RpcInterceptor>> mInterceptors = new ConcurrentHashMap<Class<? extends Annotation>, List<RpcInterceptor>>();
    private final List<RpcHeaderListener> mHeaderListeners = new CopyOnWriteArrayList<RpcHeaderListener>();
    private Context mContext;
    private volatile String mScene;
    private volatile long mSceneExpire;

    public RpcFactory(Config config) {
        this.mConfig = config;
        this.mInvoker = new RpcInvoker(this);
    }

    public Config getConfig() {
        return mConfig;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public <T> T getRpcProxy(Class<T> clazz) {
        return create(clazz, false, false);
    }

    /** A proxy whose calls are background calls: the user did not ask for them. */
    public <T> T getBgRpcProxy(Class<T> clazz) {
        return create(clazz, true, false);
    }

    /** A proxy whose calls send and answer protobuf messages. */
    public <T> T getPBRpcProxy(Class<T> clazz) {
        return create(clazz, false, true);
    }

    @SuppressWarnings("unchecked")
    private <T> T create(Class<T> clazz, boolean bg, boolean pb) {
        InnerRpcInvokeContext context = new InnerRpcInvokeContext();
        context.bgRpc = bg;
        context.isRpcV2 = pb;
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz},
                new RpcInvocationHandler(clazz, mInvoker, context));
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return ((RpcInvocationHandler) Proxy.getInvocationHandler(proxy)).getRpcInvokeContext();
    }

    /** Adds an interceptor for the facade methods carrying this annotation; they run in the order added. */
    public synchronized void addRpcInterceptor(Class<? extends Annotation> clazz, RpcInterceptor interceptor) {
        List<RpcInterceptor> list = mInterceptors.get(clazz);
        if (list == null) {
            list = new CopyOnWriteArrayList<RpcInterceptor>();
            mInterceptors.put(clazz, list);
        }
        list.add(interceptor);
    }

    public List<RpcInterceptor> getInterceptors(Class<? extends Annotation> clazz) {
        List<RpcInterceptor> list = mInterceptors.get(clazz);
        return list != null ? list : java.util.Collections.<RpcInterceptor>emptyList();
    }

    public void addRpcHeaderListener(RpcHeaderListener listener) {
        mHeaderListeners.add(listener);
    }

    void notifyHeader(RpcHeader header) {
        for (RpcHeaderListener listener : mHeaderListeners) {
            listener.onRpcHeaderUpdateEvent(header);
        }
    }

    /** Calls made in the next timeout ms carry this scene to the gateway. */
    public void setScene(long timeout, String scene) {
        this.mScene = scene;
        this.mSceneExpire = System.currentTimeMillis() + timeout;
    }

    String getScene() {
        return System.currentTimeMillis() <= mSceneExpire ? mScene : null;
    }
}
