package com.alipay.pushsdk.replays.performance;

/**
 * Connect log record "start" (see ConnectRecorder).
 */
public class ConnectStart extends ConnectPerformanceBase {
    @Override
    public String getSubTypeName() {
        return "push_cnt_start";
    }
}
