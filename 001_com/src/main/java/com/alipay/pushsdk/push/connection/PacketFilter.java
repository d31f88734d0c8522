package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.packet.Packet;

/**
 * Decides whether a received packet is meant for a listener.
 */
public interface PacketFilter {
    boolean matches(Packet packet);
}
