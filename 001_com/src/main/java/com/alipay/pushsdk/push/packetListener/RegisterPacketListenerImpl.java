package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.push.PacketIDFilter;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushServerInfo;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

/**
 * The server's answer to the registration (packet id 0): the link counts as registered and its
 * server as good.
 */
public class RegisterPacketListenerImpl implements PacketListener {
    private final PushManager pushManager;

    public RegisterPacketListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (new PacketIDFilter(0).matches(packet)) {
            LogUtil.d("registration answered: " + packet.body);
            PushCtrlConfiguration.setLastActiveTime(System.currentTimeMillis());
            pushManager.updateActiveTime(System.currentTimeMillis());
            if (pushManager.connection != null) {
                new PushServerInfo(pushManager.context).resetFailedCount(
                        pushManager.connection.getHost() + ":" + pushManager.connection.getPort());
            }
            pushManager.onRegistered();
        }
    }
}
