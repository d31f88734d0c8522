/*
 * Background task that sends one wear-device request to the cashier gateway over the PB v1 channel
 * and reports the outcome to a WearDeviceCallback. It builds the request body through static
 * helpers on PhoneCashierWearDeviceServiceImp, using the session stored for the user. It posts the
 * body with fixed namespace, API name and version fields, then stores any returned mspParam and
 * new session. The params JSON of the response decides between onProcessSuccess and
 * onProcessFailed, and the payload passed comes from bicResult, or from vpResult when bicResult is
 * absent.
 */
package com.alipay.mobile.phonecashier.service;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.plugin.manager.PluginManager;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.trans.ReqData;
import com.alipay.android.app.trans.config.RequestChannel;
import com.alipay.android.app.trans.config.RequestConfig;
import com.alipay.android.app.util.LogUtils;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.framework.service.ext.phonecashier.SecDataModel;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceCallback;
import com.alipay.mobile.framework.service.ext.phonecashier.WearDeviceErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WearDeviceRequestTask implements Runnable {
    final WearDeviceCallback callback;
    final Context context;
    final boolean retry;
    final String requestTag;
    final SecDataModel secData;
    final PhoneCashierWearDeviceServiceImp serviceImp;
    final String userId;

    WearDeviceRequestTask(PhoneCashierWearDeviceServiceImp phoneCashierWearDeviceServiceImp, WearDeviceCallback wearDeviceCallback, String str, Context context, String str2, SecDataModel secDataModel, boolean z) {
        this.serviceImp = phoneCashierWearDeviceServiceImp;
        this.callback = wearDeviceCallback;
        this.userId = str;
        this.context = context;
        this.requestTag = str2;
        this.secData = secDataModel;
        this.retry = z;
    }

    @Override
    public final void run() {
        // Without a callback there is nowhere to report, so no request is made at all.
        if (this.callback == null) {
            return;
        }
        // Quits with SYS_ERROR when the quick-pay screen is on top, before any session is read or
        // any network call is made.
        if (PhoneCashierWearDeviceServiceImp.isToopQuickPay()) {
            LogUtils.record(1, "phonecashier", "PhoneCashierWearDeviceServiceImp.requestData", "wwdc::当前顶端是快捷服务，操作被强制取消!");
            this.callback.onProcessFailed(WearDeviceErrorCode.SYS_ERROR, "操作被取消，请稍后再试(we03)", null);
            return;
        }
        JSONObject jSONObject = new JSONObject();
        // The session saved for this user by an earlier successful reply goes back into the
        // request, so saveSession below chains consecutive calls.
        String loadSession = PhoneCashierWearDeviceServiceImp.loadSession(this.userId);
        PhoneCashierWearDeviceServiceImp.fillCommonReqeustModel(this.context, jSONObject, this.userId, loadSession, this.requestTag, this.secData, this.retry);
        Map hashMap = new HashMap();
        // The outgoing mspParam is built from an empty string with flag false. A returned value is
        // fed back with flag true after the request.
        hashMap.put("mspParam", PhoneCashierWearDeviceServiceImp.mspParamHeaderOp(this.context, "", false));
        hashMap.put("namespace", "com.alipay.mobilecashier");
        hashMap.put("api_name", "com.alipay.quickpay");
        hashMap.put("api_version", "5.4.0");
        hashMap.put("imei", DeviceInfo.getInstance(this.context).getImei());
        hashMap.put("params", jSONObject.toString());
        try {
            LogUtils.record(1, "phonecashier", "PhoneCashierWearDeviceServiceImp.requestData", "wwdc::" + hashMap);
            // Any throwable from the transport, including a failed cast of the reply data, is
            // reported as NET_ERROR with the generic busy message and ends the task.
            hashMap = (Map) PluginManager.getTransChannel().requestByPbv1(new ReqData(hashMap), new RequestConfig(RequestChannel.PB_V1_CASHIER)).data;
        } catch (Throwable th) {
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, th);
            this.callback.onProcessFailed(WearDeviceErrorCode.NET_ERROR, "人气太旺啦，稍候再试试", null);
            LogUtils.printExceptionStackTrace(th);
            return;
        }
        String str = (String) hashMap.get("mspParam");
        // An empty or absent mspParam in the reply leaves the stored header untouched.
        if (!TextUtils.isEmpty(str)) {
            PhoneCashierWearDeviceServiceImp.mspParamHeaderOp(this.context, str, true);
        }
        try {
            JSONObject jSONObject2 = new JSONObject((String) hashMap.get("params"));
            String optString = jSONObject2.optString("success", "");
            String optString2 = jSONObject2.optString("msg");
            // success must be exactly the string "true". A missing field defaults to "" and takes
            // the failure branch.
            if (optString.equals("true")) {
                String optString3 = jSONObject2.optString("session");
                // The session is saved before the payload is inspected, so a forceOver reply also
                // refreshes it.
                PhoneCashierWearDeviceServiceImp.saveSession(this.userId, optString3);
                JSONObject optJSONObject = jSONObject2.optJSONObject("bicResult");
                if (optJSONObject == null) {
                    optJSONObject = jSONObject2.optJSONObject("vpResult");
                }
                // forceOver "true" turns a successful reply into FORCE_QUIT, with bizErroMsg or
                // the generic message, and passes the payload along.
                if ("true".equals(optJSONObject.optString("forceOver", "false"))) {
                    this.callback.onProcessFailed(WearDeviceErrorCode.FORCE_QUIT, optJSONObject.optString("bizErroMsg", "人气太旺啦，稍候再试试"), optJSONObject);
                    return;
                } else {
                    this.callback.onProcessSuccess(optJSONObject);
                    return;
                }
            }
            // A failure without msg falls back to the generic busy message. errorCode is mapped
            // through WearDeviceErrorCode.convertErrorString, and the payload passed may be null.
            if (TextUtils.isEmpty(optString2)) {
                optString2 = "人气太旺啦，稍候再试试";
            }
            JSONObject optJSONObject2 = jSONObject2.optJSONObject("bicResult");
            if (optJSONObject2 == null) {
                optJSONObject2 = jSONObject2.optJSONObject("vpResult");
            }
            WearDeviceErrorCode convertErrorString = WearDeviceErrorCode.convertErrorString(jSONObject2.optString("errorCode"));
            this.callback.onProcessFailed(convertErrorString, optString2, optJSONObject2);
        } catch (Exception e) {
            Exception exception = e;
            LogUtils.printExceptionStackTrace(exception);
            StatisticManager.recordException("ex", exception.getClass().getName(), exception);
        }
    }
}
