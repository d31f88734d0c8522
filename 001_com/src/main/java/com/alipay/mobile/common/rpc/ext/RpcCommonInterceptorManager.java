/*
 * Keeps one process-wide, ordered set of RpcInterceptor objects and runs their preHandle,
 * postHandle and exceptionHandle hooks around an RPC call. Registration edits a list under a write
 * lock and then replaces a snapshot array. The dispatch methods read only that snapshot, so a pass
 * uses the interceptors present when it started. Each public hook method walks the snapshot in
 * registration order, wraps one interceptor in a Callable, submits it to that hook's single-thread
 * executor and blocks the caller up to 5 seconds before moving to the next. An RpcException from
 * an interceptor comes back through the Future, is rethrown to the caller and ends the pass; any
 * other failure is logged and the pass continues.
 */
package com.alipay.mobile.common.rpc.ext;

import android.annotation.TargetApi;

import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.transport.monitor.TransportPerformance;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

/**
 * 默认拦截器处理：管理 注册和移除
 */
public class RpcCommonInterceptorManager {

    /** 日志 */
    private static final String        TAG                      = "RpcCommonInterceptorManager";

    /** 单例 */
    private static RpcCommonInterceptorManager instance                 = null;

    /** 拦截器列表 */
    private List<RpcInterceptor>       interceptors;
    
    /** 实时记录的拦截器数组 */
    private RpcInterceptor[]       interceptorArray;

    /** 可重用的写锁，用于注册和移除拦截器 */
    private WriteLock                  lock;

    /** 前方法处理 */
    private ThreadPoolExecutor         preHandleExecutor        = new ThreadPoolExecutor(1, 1, 6L,
                                                                    TimeUnit.MILLISECONDS,
                                                                    new LinkedBlockingQueue<Runnable>(),
                                                                    new ThreadFactory() {
                                                                        // All three executors are built the same way. Each
                                                                        // worker is a named daemon thread, so a worker still
                                                                        // running an interceptor does not keep the process
                                                                        // alive. With one core thread, one maximum thread
                                                                        // and an unbounded queue, the tasks of one hook run
                                                                        // strictly one at a time in submission order.
                                                                        public Thread newThread(
                                                                                Runnable runnable) {
                                                                            Thread thread = new Thread(
                                                                                    runnable,
                                                                                    "RPCINTER-PREHANDLE");
                                                                            thread.setDaemon(true);// 不妨碍程序退出
                                                                            return thread;
                                                                        }
                                                                    });

    /** 后方法处理 */
    private ThreadPoolExecutor         postHandleExecutor       = new ThreadPoolExecutor(1, 1, 6L,
                                                                    TimeUnit.MILLISECONDS,
                                                                    new LinkedBlockingQueue<Runnable>(),
                                                                    new ThreadFactory() {
                                                                        public Thread newThread(
                                                                                Runnable runnable) {
                                                                            Thread thread = new Thread(
                                                                                    runnable,
                                                                                    "RPCINTER-POSTHANDLE");
                                                                            thread.setDaemon(true);// 不妨碍程序退出
                                                                            return thread;
                                                                        }
                                                                    });

    /** 异常方法处理 */
    private ThreadPoolExecutor         exceptionHandleExecutor  = new ThreadPoolExecutor(1, 1, 6L,
                                                                    TimeUnit.MILLISECONDS,
                                                                    new LinkedBlockingQueue<Runnable>(),
                                                                    new ThreadFactory() {
                                                                        public Thread newThread(
                                                                                Runnable runnable) {
                                                                            Thread thread = new Thread(
                                                                                    runnable,
                                                                                    "RPCINTER-EXCEPTIONHANDLE");
                                                                            thread.setDaemon(true);// 不妨碍程序退出
                                                                            return thread;
                                                                        }
                                                                    });

    /**
     * 默认拦截器处理：管理 注册和移除
     */
    @TargetApi(9)
    private RpcCommonInterceptorManager() {
        // Only the write half of the read-write lock is kept. It serializes add and remove, while
        // readers take the snapshot array without locking.
        interceptors = new ArrayList<RpcInterceptor>();
        ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
        this.lock = rwl.writeLock();
        // 核心线程空闲超时后也会被回收
        try {
            // Lets each executor's single thread end after the 6 ms keep-alive when idle, so a
            // worker is created per burst of calls rather than living forever. This setting
            // requires a non-zero keep-alive, which 6 ms satisfies.
            postHandleExecutor.allowCoreThreadTimeOut(true);
            preHandleExecutor.allowCoreThreadTimeOut(true);
            exceptionHandleExecutor.allowCoreThreadTimeOut(true);
        } catch (Throwable e) {
            LogCatLog.e(TAG, "allowCoreThreadTimeOut exception", e);
            // If this fails, the executors still work; only their core threads stay alive while
            // idle. The return simply ends the constructor.
            return;
        }
    }

    /**
     * 获取默认拦截器处理：管理 注册和移除
     */
    public static RpcCommonInterceptorManager getInstance() {
        // Locking the class object makes creation happen at most once even with concurrent first
        // callers; every call, not just the first, takes the lock.
        synchronized (RpcCommonInterceptorManager.class) {
            if (instance == null) {
                instance = new RpcCommonInterceptorManager();
            }
            return instance;
        }
    }

    /**
     * 注册拦截器
     */
    public void addInterceptor(RpcInterceptor interceptor) {
        // Null interceptors, and interceptors already registered by equals, are skipped, so no
        // interceptor runs twice in one pass.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            lock.lock();
            try {
                interceptors.add(interceptor);
                // Builds a fresh array instead of changing the old one, so a dispatch loop already
                // iterating the previous snapshot keeps a consistent view. Example: with A
                // registered, adding B produces a new array [A, B]; registration order is also
                // call order.
                interceptorArray = interceptors.toArray(new RpcInterceptor[interceptors.size()]);
            } finally {
                lock.unlock();
            }
            LogCatLog.i(TAG,
                    "addInterceptor finish, interceptor is " + interceptor.getClass().getName());
        }
    }

    /**
     * 是否已经包含
     */
    public boolean contains(Class<? extends RpcInterceptor> interceptorB) {
        // Reads the snapshot once into a local, so the loop sees one array even if add or remove
        // swaps the field meanwhile.
        RpcInterceptor[] interceptorArray0 = interceptorArray;
        if (interceptorArray0 != null && interceptorArray0.length > 0) {
            for (RpcInterceptor interceptor : interceptorArray0) {
                // Compares exact runtime classes, so an instance of a subclass of interceptorB
                // does not count as a match.
                if (interceptor != null && interceptorB == interceptor.getClass()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 异常后
     */
    protected void exceptionHandle(final Object proxy, final ThreadLocal<Object> proxyProtocol,
            final byte[] param, final Class<?> interfaceClass, final Method method,
            final Object[] args, final RpcException e, final Annotation annotation,
            RpcInterceptor interceptor) {
        // Runs on the exceptionHandle worker thread through ExceptionHandleCallable. An
        // RpcException propagates into the Future and then to the caller. Anything else is logged
        // and swallowed here, so the caller's pass continues to the next interceptor.
        try {
            LogCatLog.i(TAG, "Start execute exceptionHandle: " + interceptor.getClass().getName());
            interceptor.exceptionHandle(proxy, proxyProtocol, param, interfaceClass, method, args,
                    e, annotation);
        } catch (RpcException re) {
            throw re;// 抛出去
        } catch (Throwable t) {
            LogCatLog.e(TAG, "exceptionHandle error: " + interceptor.getClass().getName(), t);
        } finally {
            LogCatLog.i(TAG, "End execute exceptionHandle: " + interceptor.getClass().getName());
        }
    }

    /**
     * 异常后
     */
    public boolean exceptionHandle(final Object proxy, final ThreadLocal<Object> proxyProtocol,
            final byte[] param, final Class<?> interfaceClass, final Method method,
            final Object[] args, final RpcException e, final Annotation annotation) {
        try {
            // An empty or missing snapshot means there is nothing to notify; the method still
            // reports true.
            RpcInterceptor[] interceptorArray0 = interceptorArray;
            if (interceptorArray0 == null || interceptorArray0.length <= 0) {
                LogCatLog.w(TAG, "exceptionHandle. No exists interceptor");
                return true;
            }
            // Interceptors run one after another, not in parallel. Each submission waits for the
            // previous Future, or its 5 s timeout, before the next task is created.
            for (final RpcInterceptor interceptor : interceptorArray0) {// 允许遍历交叉
                invokeInterceptMethod(interceptor.getClass().getName(), "exceptionHandle",
                        new ExceptionHandleCallable(this, proxy,
                                proxyProtocol, param, interfaceClass, method, args, e, annotation,
                                interceptor), exceptionHandleExecutor);
            }
            // Every path that returns gives true; a failure reaches the caller only as a thrown
            // RpcException.
            return true;
        } catch (RpcException re) {
            // An RpcException here comes from processException and stops the loop, so interceptors
            // after the failing one are not called for this exception.
            throw re;// 如果需要向上抛，必须单独catch异常类型
        } catch (Throwable t) {
            LogCatLog.e(TAG, "exceptionHandle error", t);
        }
        return true;
    }

    /**
     * 内部调用方法
     */
    protected void invokeInterceptMethod(String className, String methodName, Callable callable,
                                         ThreadPoolExecutor executor) {
        // Shared by all three hooks. It submits the callable to the given executor and blocks the
        // calling thread until the task finishes or 5000 ms pass.
        LogCatLog.i(TAG, "invokeInterceptMethod. Start " + methodName + ": " + className);

        long startTime = System.currentTimeMillis();
        try {
            // On timeout, get throws TimeoutException, which the Throwable branch logs. The task
            // is not cancelled, so it keeps the single worker busy and the next interceptor's task
            // waits in the queue behind it. An interrupt of the waiting thread is also just
            // logged.
            Future future = executor.submit(callable);
            // 每个拦截器最多等待5秒
            future.get(5000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException ex) {
            // Interceptor failures arrive wrapped in ExecutionException. processException may
            // rethrow the RpcException cause, which then leaves this method, because a sibling
            // catch clause does not catch what another catch clause throws.
            processException(ex);
        } catch (Throwable t) {
            LogCatLog.e(TAG, methodName + " exception. ", t);
        } finally {
            long endTime = System.currentTimeMillis();
            long allTime = endTime - startTime;
            // Runs on every outcome, including a rethrown RpcException. The measured span starts
            // before submit, so it includes time spent queued behind an earlier, still-running
            // task, not just the interceptor's own work.
            printMonitor(allTime, className, methodName);
        }
    }

    public List<RpcInterceptor> getInterceptors() {
        RpcInterceptor[] interceptorArray0 = interceptorArray;
        if (interceptorArray0 != null && interceptorArray0.length > 0) {
            // Arrays.asList gives a fixed-size list backed by the snapshot array: add and remove
            // on it throw UnsupportedOperationException and never register anything.
            return Arrays.asList(interceptorArray0);
        }
        // The empty case returns the shared immutable empty list.
        return Collections.emptyList();
    }

    /**
     * 内部方法
     */
    protected void postHandle(final Object proxy, final ThreadLocal<Object> proxyProtocol,
            final byte[] param, final Class<?> interfaceClass, final Method method,
            final Object[] args, final Annotation annotation, RpcInterceptor interceptor) {
        // Runs on the postHandle worker with the same error rule as the exception hook:
        // RpcException propagates through the Future, and everything else is logged and dropped.
        try {
            LogCatLog.i(TAG, "Start execute postHandle: " + interceptor.getClass().getName());
            interceptor.postHandle(proxy, proxyProtocol, param, interfaceClass, method, args,
                    annotation);
        } catch (RpcException re) {
            throw re;// 抛出去
        } catch (Throwable t) {
            LogCatLog.e(TAG, "postHandle error: " + interceptor.getClass().getName(), t);
        } finally {
            LogCatLog.i(TAG, "End execute postHandle: " + interceptor.getClass().getName());
        }
    }

    /**
     * 后元数据解析后调用
     */
    public boolean postHandle(final Object proxy, final ThreadLocal<Object> proxyProtocol,
            final byte[] param, final Class<?> interfaceClass, final Method method,
            final Object[] args, final Annotation annotation) {
        try {
            // Same pass shape as exceptionHandle: one snapshot read, then each interceptor in
            // order on postHandleExecutor, stopping early only on an RpcException.
            RpcInterceptor[] interceptorArray0 = interceptorArray;
            if (interceptorArray0 == null || interceptorArray0.length <= 0) {
                LogCatLog.w(TAG, "postHandle. No exists interceptor");
                return true;
            }
            for (final RpcInterceptor interceptor : interceptorArray0) {// 允许遍历交叉
                invokeInterceptMethod(interceptor.getClass().getName(), "postHandle",
                        new PostHandleCallable(this, proxy,
                                proxyProtocol, param, interfaceClass, method, args, annotation,
                                interceptor), postHandleExecutor);
            }
            return true;
        } catch (RpcException re) {
            throw re;// 如果需要向上抛，必须单独catch异常类型
        } catch (Throwable t) {
            LogCatLog.e(TAG, "postHandle error", t);
        }
        return true;
    }

    /**
     * 内部调用方法
     */
    protected void preHandle(final Object proxy, final ThreadLocal<Object> proxyProtocol,
                             final byte[] param, final Class<?> interfaceClass, final Method method,
                             final Object[] args, final Annotation annotation,
                             final ThreadLocal<Map<String, Object>> extParams,
                             RpcInterceptor interceptor) {
        // Runs on the preHandle worker, not the RPC calling thread. proxyProtocol and extParams
        // are ThreadLocal objects, so a get or set on them inside the interceptor acts on this
        // worker thread's value, not the caller's.
        try {
            LogCatLog.i(TAG, "Start execute preHandle: " + interceptor.getClass().getName());
            interceptor.preHandle(proxy, proxyProtocol, param, interfaceClass, method, args,
                    annotation, extParams);
        } catch (RpcException re) {
            throw re;// 抛出去
        } catch (Throwable t) {
            LogCatLog.e(TAG, "preHandle error: " + interceptor.getClass().getName(), t);
        } finally {
            LogCatLog.i(TAG, "End execute preHandle: " + interceptor.getClass().getName());
        }
    }

    /**
     * 前元数据解析前调用
     * 
     * @param extParams 扩展参数
     */
    public boolean preHandle(final Object proxy, final ThreadLocal<Object> proxyProtocol,
            final byte[] param, final Class<?> interfaceClass, final Method method,
            final Object[] args, final Annotation annotation,
            final ThreadLocal<Map<String, Object>> extParams) {
        try {
            // Reads the snapshot once; an interceptor added during this pass is first seen by the
            // next call.
            RpcInterceptor[] interceptorArray0 = interceptorArray;
            if (interceptorArray0 == null || interceptorArray0.length <= 0) {
                LogCatLog.w(TAG, "preHandle. No exists interceptor");
                return true;
            }
            for (final RpcInterceptor interceptor : interceptorArray0) {// 允许遍历交叉

                // Example: with interceptors [A, B] where A throws RpcException, A's task ends,
                // processException rethrows the exception, and B's preHandle is never submitted
                // for this call.
                invokeInterceptMethod(interceptor.getClass().getName(), "preHandle",
                        new PreHandleCallable(this, proxy,
                                proxyProtocol, param, interfaceClass, method, args, annotation,
                                extParams, interceptor), preHandleExecutor);

            }
            return true;
        } catch (RpcException re) {
            throw re;// 如果需要向上抛，必须单独catch异常类型
        } catch (Throwable t) {
            LogCatLog.e(TAG, "preHandle error", t);
        }
        return true;
    }

    protected void printMonitor(long allTime, String className, String methodName) {
        // Only calls taking at least 1000 ms are reported. Example: a 1200 ms interceptor is
        // reported, while a 999 ms one returns here without a record.
        if (allTime < 1000L) {
            return;
        }

        // Any failure while building or sending the record is logged and dropped, so reporting
        // cannot replace an RpcException already propagating from invokeInterceptMethod's finally
        // block.
        try {
            // Builds one record tagged as an interceptor cost warning. Its extra parameters carry
            // the elapsed milliseconds, the interceptor class name and the hook that ran, for
            // example all_time "1200" and interMethod "preHandle".
            Performance performance = new TransportPerformance();
            performance.setSubType("RPCINTER");
            performance.setParam1("RPCINTER");
            performance.setParam2("WARN");
            performance.setParam3("INTERCOST");

            Map<String, String> extParams = performance.getExtPramas();
            extParams.put("all_time", String.valueOf(allTime));
            extParams.put("className", className);
            extParams.put("interMethod", methodName);

            LogCatLog.i("RPCINTER_PERF", performance.toString());
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_NETWORK,
                    performance);
        } catch (Throwable t) {
            LogCatLog.e(TAG, "printMonitor error", t);
        }
    }

    /**
     * 处理异常
     */
    protected void processException(ExecutionException e) {
        // Unwraps what the task threw; a missing cause is only logged.
        Throwable ex =  e.getCause();
        if (ex == null) {
            LogCatLog.e(TAG, "processException.  ", e);
            return;
        }
        // Only RpcException is rethrown to the dispatch loop. Other causes are logged rather than
        // thrown, so the pass continues after them.
        if (ex != null && ex instanceof RpcException) {
            RpcException re = (RpcException) ex;
            throw re;
        } else {
            LogCatLog.e(TAG, "processException. other exception: ", ex);
        }
    }

    /**
     * 移除拦截器
     */
    public void removeInterceptor(RpcInterceptor interceptor) {
        // Null is ignored.
        if (interceptor != null) {
            lock.lock();
            try {
                // Removal uses equals. If the interceptor was not registered, the list stays the
                // same, but the snapshot is still rebuilt and the removal is still logged.
                interceptors.remove(interceptor);
                // Swapping in a new array means a pass that already read the old snapshot finishes
                // with the removed interceptor still included.
                interceptorArray = interceptors.toArray(new RpcInterceptor[interceptors.size()]);
            } finally {
                lock.unlock();
            }
            LogCatLog.w(TAG,
                    "removeInterceptor finish, interceptor: " + interceptor.getClass().getName());
        }
    }

    /**
     * 前元数据解析前调用方法
     */
    static class PreHandleCallable implements Callable<Void> {
        /**
         * Captures one interceptor and every argument of a preHandle call, so the call can be
         * replayed on the preHandle executor's thread.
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

        PreHandleCallable(RpcCommonInterceptorManager rpcCommonInterceptorManager, Object proxy, ThreadLocal<Object> proxyProtocol, byte[] param, Class<?> interfaceClass, Method method, Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams, RpcInterceptor interceptor){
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

        @Override
        public Void call() {
            // Delegates to the per-interceptor preHandle. Its RpcException becomes the cause of
            // the ExecutionException seen by invokeInterceptMethod, and the Void result is always
            // null.
            manager.preHandle(proxy, proxyProtocol, param, interfaceClass, method, args, annotation, extParams, interceptor);
            return null;
        }
    }

    /**
     * 后元数据解析后调用 方法
     */
    static class PostHandleCallable implements Callable<Void> {
        /**
         * Same capture as PreHandleCallable without extParams, for the postHandle executor.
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

        public PostHandleCallable(RpcCommonInterceptorManager rpcCommonInterceptorManager, Object proxy, ThreadLocal<Object> proxyProtocol, byte[] param, Class<?> interfaceClass, Method method, Object[] args, Annotation annotation, RpcInterceptor interceptor){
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

        @Override
        public Void call() {
            // The result is null; only a thrown RpcException carries information back to the
            // waiting caller.
            manager.postHandle(proxy, proxyProtocol, param, interfaceClass, method, args, annotation, interceptor);
            return null;
        }
    }

    /**
     * 异常后调用方法
     */
    static class ExceptionHandleCallable implements Callable<Void> {
        /**
         * Adds the RpcException being handled to the captured arguments, so exception interceptors
         * receive the original failure object.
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

        ExceptionHandleCallable(RpcCommonInterceptorManager rpcCommonInterceptorManager, Object proxy, ThreadLocal<Object> proxyProtocol, byte[] param, Class<?> interfaceClass, Method method, Object[] args, RpcException e, Annotation annotation, RpcInterceptor interceptor){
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

        @Override
        public Void call() {
            // If an interceptor throws its own RpcException here, that exception, not the one
            // being handled, is what the caller of the public exceptionHandle receives.
            manager.exceptionHandle(proxy, proxyProtocol, param, interfaceClass, method, args, e, annotation, interceptor);
            return null;
        }
    }
}
