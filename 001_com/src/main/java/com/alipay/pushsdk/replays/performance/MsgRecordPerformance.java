package com.alipay.pushsdk.replays.performance;

/**
 * Message log record (see MsgRecorder).
 */
public class MsgRecordPerformance extends MsgPerformanceBase {
    @Override
    public String getSubTypeName() {
        return "push_msg";
    }
}
