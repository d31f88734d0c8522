package com.alipay.mobile.common.transport.ext.diagnose;

/**
 * Hears each step of a network diagnosis: its text, the progress (100: done) and the stage reached
 * (4: the gateway answered).
 */
public interface NetworkDiagnoseListener {

    void updateProgress(String info, int progress, int stage);
}
