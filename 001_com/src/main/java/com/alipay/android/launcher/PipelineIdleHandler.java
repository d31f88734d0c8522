/*
 * Starts the framework's PORTAL_IDLE pipeline, through the context given at construction, the
 * first time the message queue it is added to goes idle; returning false removes the handler after
 * that single run.
 */
package com.alipay.android.launcher;

import android.os.MessageQueue;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;

final class PipelineIdleHandler implements MessageQueue.IdleHandler {
    final MicroApplicationContext microApplicationContext;

    PipelineIdleHandler(MicroApplicationContext context) {
        this.microApplicationContext = context;
    }

    @Override
    public final boolean queueIdle() {
        microApplicationContext.getPipelineByName("com.alipay.mobile.PORTAL_IDLE").start();
        LoggerFactory.getTraceLogger().error(StartupRuler.TAG, "PIPELINE_IDLE  : start");
        return false; // one-shot
    }
}
