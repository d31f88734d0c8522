package com.alipay.mobile.healthcommon.sdk;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.TimerTask;

/**
 * Ends a step read that got no answer in time, so getStepCount stops waiting.
 */
final class StepTimeoutTask extends TimerTask {
    private final SamsungPedometer pedometer;

    StepTimeoutTask(SamsungPedometer pedometer) {
        this.pedometer = pedometer;
    }

    @Override
    public void run() {
        LoggerFactory.getTraceLogger().warn("PedoMeter", "SDK#getStepCount timeout");
        pedometer.cancelPendingRead();
    }
}
