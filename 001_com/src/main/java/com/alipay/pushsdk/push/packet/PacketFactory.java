package com.alipay.pushsdk.push.packet;

/**
 * factory for produce different Packet instance
 *
 */
public class PacketFactory {
    /**
     * @param version packet's version, pls see {@link PacketConstants#PROTOCOL_VERSION_2} and
     *                {@link PacketConstants#PROTOCOL_VERSION_3}
     * @return Packet
     * @throws Exception if the version is not supported
     */
    public static Packet createPacket(int version) throws Exception {
        // Only versions 2 and 3 have a packet class; any other value throws rather than returning
        // null, so callers must handle the exception.
        if (PacketConstants.PROTOCOL_VERSION_2 == version) {
            return new PacketHdrVer2();
        } else if (PacketConstants.PROTOCOL_VERSION_3 == version) {
            return new PacketHdrVer3();
        } else {
            throw new Exception("Don't support this protovern:" + version);
        }
    }
}
