package com.alipay.mobile.common.transport.ext.diagnose;

/**
 * Checks step by step whether the RPC gateway can be reached from here.
 */
public interface NetworkDiagnoseService {

    /** False when there is no network at all to diagnose. */
    boolean isCanDiagnose();

    void startDiagnose();

    void cancel();

    void addDiagnoseListener(NetworkDiagnoseListener listener);

    void removeDiagnoseListener(NetworkDiagnoseListener listener);
}
