/*
 * Handles the step count delivered for one H5 query. It races a TimeoutTask that shares the same
 * timeout flag array, result object and logger, and whichever finishes first writes the page
 * reply. The timer is cancelled first so a still-pending timeout cannot fire afterwards.
 */
package com.alipay.mobile.healthcommon.H5Plugin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.healthcommon.log.MdapLogger;

import java.util.TimeZone;
import java.util.Timer;

final class StepsCallback implements H5HealthKitPlugin.GetStepsListener {
    final Timer timer;
    final boolean[] timeout;
    final JSONObject result;
    final Context context;
    final H5BridgeContext bridgeContext;
    final long startTime;
    final MdapLogger logger;
    final H5HealthKitPlugin plugin;

    StepsCallback(H5HealthKitPlugin plugin, Timer timer, boolean[] timeout, JSONObject result, Context context,
            H5BridgeContext bridgeContext, long startTime, MdapLogger logger) {
        this.plugin = plugin;
        this.timer = timer;
        this.timeout = timeout;
        this.result = result;
        this.context = context;
        this.bridgeContext = bridgeContext;
        this.startTime = startTime;
        this.logger = logger;
    }

    @Override
    public final void onStepCount(int stepCount) {
        timer.cancel();
        // The timeout task sets timeout[0]. When it is already true, the page has had its error
        // reply, so only the late cost is logged, with isTimeout.
        if (!timeout[0]) {
            // 记录最后一次回调的步数
            plugin.lastCallbackSteps = stepCount;
            result.put("stepCount", stepCount);
            // The signature is computed over the decimal text of the count, for example "1234" for
            // 1234 steps.
            result.put("sign", H5HealthKitPlugin.genSignature(context, String.valueOf(stepCount)));
            result.put("errorCode", 0);
            result.put("startTime", plugin.getStartTime());
            result.put("endTime", plugin.getEndTime());
            result.put("timezoneId", TimeZone.getDefault().getID());
            bridgeContext.sendBridgeResult(result);

            // Cost is wall time since startTime, logged with the count, for example "350 callback
            // steps : 1234".
            long cost = System.currentTimeMillis() - startTime;
            String costInfo = cost + " callback steps : " + stepCount;
            LoggerFactory.getTraceLogger().info("PedoMeter", "H5HealthKitPlugin#handleEvent queryStepCount timeCost : " + costInfo);

            logger.addParam("cost", costInfo);
            logger.commit();
            return;
        }
        // timeout
        logger.addParam("isTimeout", true);
        long cost = System.currentTimeMillis() - startTime;
        String costInfo = cost + " callback steps : " + stepCount;
        logger.addParam("cost", costInfo);
        logger.commit();
    }
}
