package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.push.packet.Packet;

/**
 * Receives every packet read from the long link.
 */
public interface PacketListener {
    void handlePacket(Packet packet);
}
