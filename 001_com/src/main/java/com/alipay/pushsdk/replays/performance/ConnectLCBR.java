package com.alipay.pushsdk.replays.performance;

/**
 * Connect log record "lcbr" (see ConnectRecorder).
 */
public class ConnectLCBR extends ConnectPerformanceBase {
    @Override
    public String getSubTypeName() {
        return "push_cnt_lcbr";
    }
}
