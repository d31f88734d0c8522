package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.util.log.LogUtil;

import java.util.TimerTask;

/**
 * Fires once the push timeout after a request packet was written (startTimer stamps the shared
 * last active time with the write time): when nothing arrived from the server since then, the
 * link is taken as broken.
 */
class PingTask extends TimerTask {
    private final PushConnection connection;

    PingTask(PushConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (PushCtrlConfiguration.getLastActiveTime() != connection.lastActive || !connection.isConnected()) {
            return;
        }
        LogUtil.d("PingTask no answer within " + PushCtrlConfiguration.getPushTimeout() + " ms");
        PacketReader reader = connection.packetReader;
        if (reader != null) {
            reader.notifyConnectionError(new PushException("No answer from server."));
        }
    }
}
