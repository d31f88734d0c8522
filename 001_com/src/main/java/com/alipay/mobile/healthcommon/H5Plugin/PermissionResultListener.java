/*
 * Receives the Samsung pedometer permission outcome and reports it both to the H5 page and to the
 * analytics logger. A denied permission also turns off use of the Samsung SDK for this context
 * before the result is sent.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.healthcommon.sdk.SamsungPedometer;
import com.alipay.mobile.healthcommon.sdk.SamsungPedometer.PermissionListener;

final class PermissionResultListener implements PermissionListener {
    final Context context;
    final JSONObject result;
    final H5BridgeContext bridgeContext;
    final MdapLogger logger;
    final H5HealthKitPlugin plugin;

    PermissionResultListener(H5HealthKitPlugin plugin, Context context, JSONObject result,
            H5BridgeContext bridgeContext, MdapLogger logger) {
        this.plugin = plugin;
        this.context = context;
        this.result = result;
        this.bridgeContext = bridgeContext;
        this.logger = logger;
    }

    @Override
    public final void onPermissionResult(Boolean permissionStatus, int errorCode) {
        LoggerFactory.getTraceLogger().info("PedoMeter", "H5HealthKitPlugin#handleEvent showSource hasPermissionCallback permissionStatus : " + permissionStatus + " errorCode : " + errorCode);
        if (!permissionStatus) {
            SamsungPedometer.setUserSdkEnable(context, false);
        }
        // The page gets success as 1 or 0 plus the raw errorCode; for example, a denial with code
        // 2 yields success 0 and errorCode 2.
        result.put("success", permissionStatus ? 1 : 0);
        result.put("errorCode", errorCode);
        bridgeContext.sendBridgeResult(result);

        // The values are read back out of result, so the page and the log record the same numbers.
        logger.addParam("success", result.get("success"));
        logger.addParam("errorCode", result.get("errorCode"));
        logger.commit();
    }

}
