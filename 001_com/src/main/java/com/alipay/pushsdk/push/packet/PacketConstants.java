package com.alipay.pushsdk.push.packet;

/**
 * Protocol versions and header sizes of the push long-link frames.
 */
public final class PacketConstants {
    public static final int PROTOCOL_VERSION_2 = 2;
    public static final int PROTOCOL_VERSION_3 = 3;
    public static final int MIN_PROTOCOL_VERSION = PROTOCOL_VERSION_2;
    public static final int MAX_PROTOCOL_VERSION = PROTOCOL_VERSION_3;
    /** Version 2 header: 2 control bytes and the 4-byte body length. */
    public static final int HEADER_LENGTH_V2 = 6;
    /** Version 3 header: 2 control bytes, the 4-byte body length and 8 reserved bytes. */
    public static final int HEADER_LENGTH_V3 = 14;
    public static int defaultVersion = PROTOCOL_VERSION_3;

    private PacketConstants() {
    }
}
