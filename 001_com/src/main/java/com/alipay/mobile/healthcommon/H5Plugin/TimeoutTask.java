/*
 * Fires when a step query takes longer than its limit. It marks the shared timeout flag so a late
 * StepsCallback will not reply, sends errorCode 1 to the page and logs the timeout. It also counts
 * failures on the plugin and writes a warning log when the last upload failed or failures reach
 * three.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.healthcommon.log.MdapLogger;
import com.alipay.mobile.healthcommon.log.WarningLogger;
import com.alipay.mobile.healthcommon.stepcounter.APMainStepManager;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    final boolean[] timeout;
    final JSONObject result;
    final H5BridgeContext bridgeContext;
    final MdapLogger logger;
    final Context context;
    final long timeoutMs;
    final H5HealthKitPlugin plugin;

    TimeoutTask(H5HealthKitPlugin plugin, boolean[] timeout, JSONObject result, H5BridgeContext bridgeContext,
            MdapLogger logger, Context context, long timeoutMs) {
        this.plugin = plugin;
        this.timeout = timeout;
        this.result = result;
        this.bridgeContext = bridgeContext;
        this.logger = logger;
        this.context = context;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        // Set first; the one-element array is the same one StepsCallback checks before replying.
        timeout[0] = true;
        LoggerFactory.getTraceLogger().warn("PedoMeter", "H5HealthKitPlugin#handleEvent queryStepCount timeout !");
        result.put("errorCode", 1);
        bridgeContext.sendBridgeResult(result);

        logger.addParam("isTimeout", true);
        logger.commit();

        plugin.queryErrorCount++;

        // 拿不到步数的时候，将错误情况上报一下
        if (!APMainStepManager.isLastUploadSuccess || plugin.queryErrorCount >= 3) {
            new WarningLogger(context, "get_step_error", "1002")
                    .addParam("isLastUploadSuccess", APMainStepManager.isLastUploadSuccess)
                    .addParam("errorTime", plugin.queryErrorCount).addParam("timeout", timeoutMs).commit();
        }
        cancel();
    }
}
