package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packetListener.PacketListener;

/**
 * A listener with its filter; a null filter lets every packet through.
 */
public class ListenerWrapper {
    private final PacketListener packetListener;
    private final PacketFilter packetFilter;

    public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
        this.packetListener = packetListener;
        this.packetFilter = packetFilter;
    }

    public void handlePacket(Packet packet) {
        if (packetFilter == null || packetFilter.matches(packet)) {
            packetListener.handlePacket(packet);
        }
    }
}
