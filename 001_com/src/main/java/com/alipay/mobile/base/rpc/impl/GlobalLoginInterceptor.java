/*
 * Decides, before each RPC call, whether to hold the calling thread until the user logs in, and
 * runs the inherited login flow when needed. preHandle raises the thread priority and asks
 * preCheck, which rules out background state, a disabled switch, an empty operation type, or an
 * operation type containing any entry of the built-in exempt list or of the asset whitelist.
 * Otherwise it asks AuthService.isBlockRpc, and only when that is true does it build a bundle,
 * call login, log the elapsed time and call afterLogin. The context, the debuggable flag and the
 * asset whitelist are cached lazily on first use, and loginSequence tags each login attempt in the
 * logs. Every return path yields true, so the RPC proceeds whether or not a login happened.
 */
package com.alipay.mobile.base.rpc.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.common.transport.config.TransportConfigureItem;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.service.ext.security.AuthService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全局登录拦截
 */
public class GlobalLoginInterceptor extends LoginInterceptor {

    private static final String LOG_TAG = "GlobalLoginInterceptor";

    /**
     * Filled from the application instance on the first getContext call and reused after that.
     */
    private Context context = null;

    /**
     * Null until isDebuggable2 first gets a non-null answer from AppInfo, then holds that answer.
     */
    private Boolean debuggable = null;

    private Context getContext() {
        if (context != null) {
            return context;
        }
        context = AlipayApplication.getInstance().getApplicationContext();
        return context;
    }
    
    /**
     * Incremented once per login attempt in preHandle, only to tag the start and finish log lines.
     */
    private int loginSequence = 0;
    
    // 这些接口（按包含匹配）不做登录拦截
    private static final String[] exemptOperations = {
        "alipay.client.switches.all.get.afterlogin",
        "alipay.client.getUnionResource",
        "alipay.client.getRSAKey",
        "alipay.client.reportActive.pb",
        "alipay.client.switches.all.get.afterloginPb",
        "alipay.mobile.security.cdp.query.pb",
        "ant.abtest.configlite",
        "alipay.mobile.security.securitycenter.queryMedPack.pb",
        "alipay.mobile.mobiletms.querySyncTpls",
        "alipay.client.bindAlipayAccount",
        "alipay.alideviceinfo.reportDeviceLocation.pb",
        "alipay.msp.cashier",
        "alipay.security",
        "alipay.user",
        "ali.user.gw" ,
        "alipay.mobile.ic",
        "alipay.customer"
    };

    /**
     * Lines read from the asset file, kept for the life of the process; null means not loaded yet.
     */
    private static List<String> whiteListConf = null;

    /**
     * Double-checked lazy load. The list is assigned before the file is read, so if opening or
     * reading fails it stays empty or partly filled and no later call retries the load.
     */
    private static final List<String> loadWhiteList(Context context) {
        if (whiteListConf != null) {
            return whiteListConf;
        }
        synchronized (GlobalLoginInterceptor.class) {
            if (whiteListConf != null) {
                return whiteListConf;
            }
            whiteListConf = new ArrayList<String>(5);
            try {
                BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("rliw.conf")));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is added as-is with no trimming, and preCheck matches entries as
                    // substrings of the operation type.
                    whiteListConf.add(line);
                }
                LogCatUtil.info(LOG_TAG, "getRpcWhiteListConf loaded， size: " + whiteListConf.size());
            } catch (IOException e) {
                LogCatUtil.warn(LOG_TAG, "getRpcWhiteListConf load fail. " + e.toString());
            } catch (Throwable e) {
                LogCatUtil.error(LOG_TAG, "getRpcWhiteListConf load fail. ", e);
            }
        }
        return whiteListConf;
    }
    
    /**
     * If AppInfo reports null, the cache stays null and false is returned, so the next call asks
     * AppInfo again.
     */
    private boolean isDebuggable2() {
        if (debuggable != null) {
            return debuggable;
        } else {
            AppInfo appInfo = AppInfo.createInstance(getContext());
            debuggable = appInfo.isDebuggable();
            if (debuggable == null) return false;
            return debuggable;
        }
    }
    
    /**
     * Debuggable builds always intercept. Otherwise the LOGIN_INTERCEPTOR config string and this
     * device's did go to grayscaleUtdid, whose result decides; any exception turns interception
     * off.
     */
    private boolean isGlobalInterceptEnabled() {
        if (isDebuggable2()) {
            LogCatLog.i(LOG_TAG, "isEnableGlobalIntercept debuggable");
            return true;
        }

        try {
            String configValue = TransportConfigureManager.getInstance().getStringValue(
                TransportConfigureItem.LOGIN_INTERCEPTOR);
            boolean result = MiscUtils.grayscaleUtdid(
                DeviceInfo.createInstance(getContext()).getmDid(), configValue);
            LogCatLog.i(LOG_TAG, "isEnableGlobalIntercept result: " + (result ? "true" : "false"));
            return result;
        } catch (Throwable e) {
            LogCatLog.e(LOG_TAG, "isEnableGlobalIntercept error", e);
            return false;
        }
    }

    /**
     * Returns true only when the app is in the foreground, interception is enabled, the operation
     * type is non-empty, and no exempt or whitelist entry matches. Matching is by substring:
     * "alipay.user.login.pb" contains "alipay.user" and is exempt, and so is any operation type
     * containing "alipay.security".
     */
    private boolean preCheck(Method rpcMethod, Object[] rpcArgs) {
        if (ActivityHelper.isBackgroundRunning()) {
            LogCatLog.w(LOG_TAG, String.format("preCheck. reason: %s, don't allow to intercept.",
                    "app background running"));
            return false;
        }
        if (!isGlobalInterceptEnabled()) {
            return false;
        }
        String operationType = RpcInvokerUtil.getOperationTypeValue(rpcMethod, rpcArgs);
        if (TextUtils.isEmpty(operationType)) {
            LogCatLog.w(LOG_TAG, String.format("preCheck. reason: %s, don't allow to intercept.",
                    "operationType is null"));
            return false;
        }
        for (int i = 0; i < exemptOperations.length; i++) {
            if (operationType.contains(exemptOperations[i])) {
                LogCatLog.w(LOG_TAG, String.format("preCheck. reason: %s, don't allow to intercept.",
                        operationType + " in white"));
                return false;
            }
        }
        // The asset list is read only here, once the built-in list has missed, so the file is
        // first opened by the first call that gets this far.
        List<String> whiteList = loadWhiteList(getContext());
        for (int i = 0; i < whiteList.size(); i++) {
            if (operationType.contains(whiteList.get(i))) {
                LogCatLog.w(LOG_TAG, String.format("preCheck. reason: %s, don't allow to intercept.",
                        operationType + " in white conf"));
                return false;
            }
        }
        return true;
    }

    /**
     * Raises the calling thread to the maximum Java priority and the display-level Android
     * priority before any check, and the raised priority stays on the thread after this method
     * returns.
     */
    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> currentThreadLocal,
                             byte[] reqData, Class<?> intfClazz, Method rpcMethod, Object[] rpcArgs,
                             Annotation annotation, ThreadLocal<Map<String, Object>> rpcContext) {
        if (isDebuggable2()) {
            LogCatLog.i(LOG_TAG, "enter preHandle");
        }
        Thread thread = Thread.currentThread();
        thread.setPriority(Thread.MAX_PRIORITY);
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        try {
            boolean allow = preCheck(rpcMethod, rpcArgs);
            // A false precheck means no interception, which is reported as true so the RPC goes on
            // unchanged.
            if (!allow) {
                return true;
            }
            AuthService authService = (AuthService) AlipayApplication.getInstance()
                    .getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
            boolean shouldLogin;
            // An RpcException from isBlockRpc is rethrown here, but the outer catch below only
            // logs it and true is still returned; any other failure skips login.
            try {
                shouldLogin = authService.isBlockRpc();
            } catch (RpcException rpcE) {
                throw rpcE;
            } catch (Throwable e) {
                LogCatLog.e(LOG_TAG, "doPreHandle. errMsg: " + e.getMessage());
                return true;
            }
            if (!shouldLogin) {
                return true;
            }
            final String apiName = RpcInvokerUtil.getOperationTypeValue(rpcMethod, rpcArgs);
            final long startTime = System.currentTimeMillis();
            // The counter is read before it is incremented, so the first attempt logs as [0] and
            // the second as [1].
            int curSeq = loginSequence;
            loginSequence++;
            LogCatLog.d(LOG_TAG, "[" + curSeq + "] start login:" + startTime + " API=" + apiName);
            
            Bundle bundle = createLoginBundle(annotation);
            // The finally block logs the finish time and cost even when login throws. That throw
            // then skips afterLogin and reaches the outer catch.
            try {
                login(bundle);
            } finally {
                final long finishTime = System.currentTimeMillis();
                final long cost = finishTime - startTime;
                LogCatLog.d(LOG_TAG, "[" + curSeq + "] finish login:" + finishTime + " cost: " + cost + " API=" + apiName);
            }

            // Reached only when login returned normally.
            afterLogin(authService);
        } catch (Throwable e) {
            LogCatLog.e(LOG_TAG, "doPreHandle error", e);
        }
        return true;
    }

}
