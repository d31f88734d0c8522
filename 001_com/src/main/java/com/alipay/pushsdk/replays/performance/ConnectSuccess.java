package com.alipay.pushsdk.replays.performance;

/**
 * Connect log record "success" (see ConnectRecorder).
 */
public class ConnectSuccess extends ConnectPerformanceBase {
    @Override
    public String getSubTypeName() {
        return "push_cnt_success";
    }
}
