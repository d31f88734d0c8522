/*
 * Runs the dynamic-release check from a process-wide singleton that builds an RPC factory from the
 * manifest app key. start uses a stored last-check time and a minimum interval to decide whether
 * to ask the start strategy for groups of types. Each group becomes a delayed task that calls
 * doRpcRequest, which passes the runtime info and the factory to the center operator under the
 * launcher's lock. RpcConfig supplies the gateway URL and an HTTP transport, and a header listener
 * records the first server time it sees in shared preferences.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DurationDefaults;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.DownloadCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.coverage.CoverageMonitor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.properties.MpaasPropertiesUtil;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartStrategy;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartStrategyFactory;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.TypeConfig;
import com.alipay.mobile.common.helper.ReadSettingServerUrl;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.Config;
import com.alipay.mobile.common.rpc.RpcFactory;
import com.alipay.mobile.common.rpc.RpcHeader;
import com.alipay.mobile.common.rpc.RpcHeaderListener;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.Transport;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.StringUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DynamicReleaseLauncher {
    /**
     * Created once by getInstance from the application context.
     */
    private static DynamicReleaseLauncher instance = null;
    private RpcFactory                    rpcFactory;
    private StartStrategy                 startStrategy;
    private RuntimeInfo                   runtimeInfo;
    /**
     * Static and shared by every listener in the process; once true, later Server-Time headers are
     * ignored until the process restarts.
     */
    static boolean                        serverTimeSynced = false;

    private DynamicReleaseLauncher(Context context) {

        AppInfo.createInstance(context);
        DeviceInfo.createInstance(context);
        CookieSyncManager.createInstance(context);

        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String metaDataAppKey = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName,
                PackageManager.GET_META_DATA);
            // Meta-data values are typed, so a numeric key arrives as a number and is converted to
            // its decimal text, e.g. 123456 becomes "123456".
            if (ai != null && ai.metaData != null && ai.metaData.containsKey("appkey")) {
                Object appKeyObj = ai.metaData.get("appkey");
                if (appKeyObj != null) {
                    if (appKeyObj instanceof String) {
                        metaDataAppKey = (String) appKeyObj;
                    } else if (appKeyObj instanceof Integer) {
                        metaDataAppKey = String.valueOf((Integer) appKeyObj);
                    } else if (appKeyObj instanceof Long) {
                        metaDataAppKey = String.valueOf((Long) appKeyObj);
                    } else {
                        metaDataAppKey = appKeyObj.toString();
                    }
                }
            }
            LoggerFactory.getTraceLogger().info("DynamicRelease",
                "MetaData.appkey=" + metaDataAppKey);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
        }
        // A missing, empty or unreadable key becomes an empty string, so RpcConfig never receives
        // null.
        final String appKey = TextUtils.isEmpty(metaDataAppKey) ? "" : metaDataAppKey;
        LoggerFactory.getTraceLogger().info("DynamicRelease", "appkey=" + appKey);

        rpcFactory = new RpcFactory(new RpcConfig(this, context, appKey));

        rpcFactory.addRpcHeaderListener(new ServerTimeHeaderListener(this, context));

        rpcFactory.setContext(context);
    }

    final boolean doRpcRequest(Context context, List<Integer> types,
                               Map<String, DownloadCallback> callbackMap) {

        // Holding the launcher's lock for the whole request makes tasks scheduled by start run
        // their RPCs one after another. Reading runtimeInfo once into a local keeps one request on
        // a single value even if setRuntimeInfo runs meanwhile.
        synchronized (this) {
            RuntimeInfo rt = runtimeInfo;
            // Without setRuntimeInfo, the values come from the log context and the product name is
            // left null.
            if (null == rt) {
                LogContext logContext = LoggerFactory.getLogContext();
                rt = new RuntimeInfo(logContext.getUserId(), logContext.getProductId(),
                    logContext.getProductVersion(), logContext.getChannelId(), null);
            }

            // The operator's boolean is returned unchanged; RpcRequestTask reports to the coverage
            // monitor only when it is false.
            return new DynamicReleaseCenterOperator(context).rpcRequest(rt, rpcFactory, types,
                callbackMap);
        }
    }

    /**
     * Double-checked creation; the context passed by the first caller is reduced to its
     * application context, and later callers' contexts are ignored.
     */
    public static DynamicReleaseLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicReleaseLauncher.class) {
                if (instance == null) {
                    instance = new DynamicReleaseLauncher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the runtime info used by later requests; the argument order differs from the
     * RuntimeInfo constructor, which takes the channel before the product name.
     */
    public void setRuntimeInfo(String userId, String productId, String productVersion,
                               String productName, String channelId) {
        runtimeInfo = new RuntimeInfo(userId, productId, productVersion, channelId, productName);
    }

    /**
     * start dynamic release
     *
     * @param context
     * @param isForced
     *         if false, skip when the last check is within the configured duration
     * @param isDelay
     *         if true, every scheduled request waits one extra second
     * @param when
     *         start phase passed to the start strategy
     */
    public void start(final Context context, boolean isForced, boolean isDelay, int when,
                      Map<String, DownloadCallback> callbackMap) {
        LoggerFactory.getTraceLogger().info("DynamicRelease",
            "DynamicReleaseLauncher.start(isForce=" + isForced + ", isDelay=" + isDelay
                    + ") begin.");

        SharedPreferences sptools = context.getSharedPreferences(
            "DynamicReleaseTools", Context.MODE_PRIVATE);
        final long now = System.currentTimeMillis();
        // Forced starts skip the throttle entirely. Times are wall-clock milliseconds: with a
        // duration of 3600000, a last check at 1000000 and now at 2000000, the gap of 1000000 is
        // too short and the call returns.
        if (!isForced) {
            long dynamic_release_duration = sptools.getLong(
                "dynamic_release_duration", DurationDefaults.DEFAULT_DURATION);
            final long lastCheckTime = sptools.getLong("LastCheckTime", 0L);
            if (now - lastCheckTime < dynamic_release_duration) {
                LoggerFactory.getTraceLogger()
                    .info(
                        "DynamicRelease",
                        (now - lastCheckTime) + " < MIN_DURATION(" + dynamic_release_duration
                                + "), return.");
                return;
            }
        }
        // The check time is saved before any RPC is scheduled, so a later unforced start within
        // the duration is skipped even if these requests fail or nothing gets scheduled.
        sptools.edit().putLong("LastCheckTime", now).apply();

        long baseDelay = isDelay ? 1 : 0;

        // The strategy is built on the first start and reused for the launcher's lifetime.
        if (null == startStrategy) {
            startStrategy = StartStrategyFactory.create(context);
        }

        List<TypeConfig> typeConfigs = startStrategy.getTypeConfig(when);

        LoggerFactory.getTraceLogger().info(
            "DynamicRelease",
            "DynamicReleaseLauncher.start, when=" + when + ", type configs="
                    + StringUtil.collection2String(typeConfigs));

        if (null != typeConfigs && !typeConfigs.isEmpty()) {
            for (TypeConfig typeConfig : typeConfigs) {
                // For example, types [1, 2] give the task name dynamicrelease_rpc_1_2; with a
                // group delay of 3 and isDelay true, the task runs after 4 seconds.
                String taskName = "dynamicrelease_rpc_"
                        + StringUtil.join(typeConfig.types.toArray(), "_");

                // Each group is scheduled separately, but their RPCs serialize on the launcher
                // lock in doRpcRequest.
                AsyncTaskExecutor.getInstance().schedule(
                    new RpcRequestTask(this, context, typeConfig, callbackMap, isForced,
                        isDelay), taskName, baseDelay + typeConfig.delay, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Configures the RPC factory with the stored app key, a URL chosen on each call, compression
     * turned on, and a transport backed by one HttpManager.
     */
    static class RpcConfig implements Config {
        final HttpManager httpManager;
        final DynamicReleaseLauncher launcher;

        final Context context;
        final String appKey;

        RpcConfig(DynamicReleaseLauncher launcher, Context context, String appKey) {
            this.launcher = launcher;
            this.context = context;
            this.appKey = appKey;
            // One HttpManager is created per config and shared by every transport that
            // getTransport returns.
            this.httpManager = new HttpManager(this.context);
        }

        public void addExtHeaders(HttpUrlRequest request) {
        }

        public String getAppKey() {
            return this.appKey;
        }

        public String getUrl() {
            // A URL from MpaasPropertiesUtil wins, and only a null result falls back to the
            // gateway URL from ReadSettingServerUrl; an empty string is returned as is.
            String urlFromProperties = MpaasPropertiesUtil.getMpaasApi(this.context);
            LoggerFactory.getTraceLogger().debug("DynamicRelease", "mpaas_url = " + urlFromProperties);
            return (null == urlFromProperties ?  ReadSettingServerUrl.getInstance().getGWFURL(
                this.context) : urlFromProperties);
        }

        public void giveResponseHeader(String operationType, HttpUrlHeader header) {
        }

        /**
         * Each call makes a new thin wrapper, but all of them forward to the same HttpManager.
         */
        public Transport getTransport() {
            return new HttpManagerTransport(this);
        }

        public boolean isCompress() {
            return true;
        }

        static class HttpManagerTransport implements Transport {
            final RpcConfig config;

            HttpManagerTransport(RpcConfig config) {
                this.config = config;
            }

            public Future<Response> execute(Request request) {
                return config.httpManager.execute(request);
            }
        }
    }

    /**
     * Stores the server time from the first RPC response that carries a Server-Time header, once
     * per process.
     */
    static class ServerTimeHeaderListener implements RpcHeaderListener {
        final DynamicReleaseLauncher launcher;

        final Context context;

        ServerTimeHeaderListener(DynamicReleaseLauncher launcher, Context context) {
            this.launcher = launcher;
            this.context = context;
        }

        public void onRpcHeaderUpdateEvent(RpcHeader rpcHeader) {

            try {
                // The static flag is set only after the write, so a header that fails to save
                // leaves it false and the next response tries again.
                if (null == rpcHeader || null == rpcHeader.httpUrlHeader || DynamicReleaseLauncher.serverTimeSynced) {
                    return;
                }

                String stime = rpcHeader.httpUrlHeader.getHead("Server-Time");
                if (TextUtils.isEmpty(stime)) {
                    return;
                }

                LoggerFactory.getTraceLogger().info("DynamicRelease",
                        "DynamicReleaseLauncher rpc time: " + stime);

                // The server time and the device's elapsedRealtime are saved in one edit, so both
                // describe the same moment; elapsedRealtime does not change when the wall clock is
                // adjusted.
                SharedPreferences sharedPreferences = context.getSharedPreferences("social_card_t", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ctoken", stime);
                editor.putString("ntoken", SystemClock.elapsedRealtime()+"");
                editor.apply();
                DynamicReleaseLauncher.serverTimeSynced = true;
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().warn("DynamicRelease", e);
            }
        }
    }

    /**
     * Carries one strategy group to doRpcRequest on the executor thread; isForce and isDelay are
     * kept only for the log line.
     */
    static class RpcRequestTask implements Runnable {
        final DynamicReleaseLauncher launcher;

        final Context context;
        final TypeConfig typeConfig;
        final Map callbacks;
        final boolean isForce;
        final boolean isDelay;

        RpcRequestTask(DynamicReleaseLauncher launcher, Context context, TypeConfig typeConfig, Map callbacks, boolean isForce, boolean isDelay) {
            this.launcher = launcher;
            this.context = context;
            this.typeConfig = typeConfig;
            this.callbacks = callbacks;
            this.isForce = isForce;
            this.isDelay = isDelay;
        }

        public void run() {
            boolean bReturn = this.launcher.doRpcRequest(this.context, this.typeConfig.types, this.callbacks);

            LoggerFactory.getTraceLogger().info(
                    "DynamicRelease",
                    "DynamicReleaseLauncher.start(" + "isForce=" + this.isForce + ", isDelay="
                            + this.isDelay + ") end. bRet=" + bReturn);
            // A false result from the request is reported to the coverage monitor; success reports
            // nothing here.
            if (!bReturn) {
                CoverageMonitor.monitorCoverage2(this.context, false);
            }
        }
    }
}
