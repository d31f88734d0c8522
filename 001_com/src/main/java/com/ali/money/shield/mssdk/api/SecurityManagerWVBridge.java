/*
 * Exposes SecurityManager to pages in a WindVane web view. execute matches an action name, calls
 * the matching SecurityManager method with the stored application context, and answers through the
 * callback context with a JSON result or an error. initialize must run first because it stores
 * that context. The device risk check runs on its own thread and answers later; every other action
 * answers before execute returns.
 */
package com.ali.money.shield.mssdk.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class SecurityManagerWVBridge extends WVApiPlugin {
    public static final String TAG = "SecurityManagerWVBridge";
    /**
     * Null until initialize runs; every action passes it on to SecurityManager.
     */
    Context appContext = null;

    /**
     * Returns false only for an unknown action. Each known action returns true even when it fails,
     * because the failure is reported through callBackContext.error() instead.
     */
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        if ("checkDeviceRiskSync".equals(action)) {
            try {
                // params must be a JSON object with an integer timeout. Bad JSON or a missing key
                // throws here, and the error reply goes out before any thread starts.
                final int timeout = new JSONObject(params).getInt("timeout");
                final WVCallBackContext asyncCallBackContext = callBackContext;
                // The new thread keeps the blocking check, which can wait up to the timeout, off
                // the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null result, or detail data that isn't a JSON object, throws and
                            // turns into an error reply.
                            CheckResult checkResult = SecurityManager.getInstance(appContext).checkDeviceRiskSync(timeout);
                            WVResult result = new WVResult();
                            result.setData(new JSONObject(checkResult.getDetailData()));
                            asyncCallBackContext.success(result);
                        } catch (Exception e) {
                            asyncCallBackContext.error();
                        }
                    }
                }).start();
                return true;
            } catch (Exception e) {
                callBackContext.error();
                return true;
            }
        } else if ("isMoneyshieldInstalled".equals(action)) {
            try {
                boolean isMoneyshieldInstalled = SecurityManager.isMoneyshieldInstalled(this.appContext);
                JSONObject data = new JSONObject();
                data.put("isInstalled", isMoneyshieldInstalled);
                WVResult result = new WVResult();
                result.setData(data);
                callBackContext.success(result);
                return true;
            } catch (Exception e2) {
                callBackContext.error();
                return true;
            }
        } else if ("startMoneyshield".equals(action)) {
            try {
                SecurityManager.startMoneyshield(this.appContext);
                callBackContext.success(new WVResult());
                return true;
            } catch (Exception e3) {
                callBackContext.error();
                return true;
            }
        } else if ("getInstalledMoneyshieldVersion".equals(action)) {
            try {
                long installedMoneyshieldVersion = SecurityManager.getInstalledMoneyshieldVersion(this.appContext);
                JSONObject data = new JSONObject();
                data.put("version", installedMoneyshieldVersion);
                WVResult result = new WVResult();
                result.setData(data);
                callBackContext.success(result);
                return true;
            } catch (Exception e4) {
                callBackContext.error();
                return true;
            }
        } else if (!"startMoneyshieldAntiVirus".equals(action)) {
            return false;
        } else {
            try {
                SecurityManager.startMoneyshieldAntiVirus(this.appContext);
                callBackContext.success(new WVResult());
                return true;
            } catch (Exception e5) {
                callBackContext.error();
                return true;
            }
        }
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        // Read from mContext, which super.initialize sets just before.
        this.appContext = this.mContext.getApplicationContext();
    }
}
