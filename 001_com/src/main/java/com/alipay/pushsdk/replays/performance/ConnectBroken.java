package com.alipay.pushsdk.replays.performance;

/**
 * Connect log record "broken" (see ConnectRecorder): whether the break follows a recorded
 * success of the same connection.
 */
public class ConnectBroken extends ConnectPerformanceBase {
    @Override
    public String getSubTypeName() {
        return "push_cnt_broken";
    }

    public final void setLastSuccessMatched(int matched) {
        addExtParam("lastSuccessMatched", String.valueOf(matched));
    }
}
