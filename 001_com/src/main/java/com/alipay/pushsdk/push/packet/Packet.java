package com.alipay.pushsdk.push.packet;

import java.io.UnsupportedEncodingException;

/**
 * Base class for all packet types
 *
 */
public abstract class Packet {
    /**
     * Fields are public and read or written directly by header and listener code; defaults
     * describe an empty packet with no flags set.
     */
    public int protoVer = 0;
    protected int type = 0;
    protected int status = 0;
    public int zipFlag = 0;
    public int encryptFlag = 0;
    public int ackFlag = 0;
    public int hdrVersion = 1;
    public int bodyLength = 0;
    public String extra = "";
    public String body = "";

    /**
     * Checks whether the packet's protocol version lies in the supported range.
     *
     * @param packet the packet to check
     * @return true if the version is valid, false otherwise
     */
    public static boolean isValidVersion(Packet packet) {
        boolean ret = true;
        // Both bounds are inclusive: a version equal to MIN or MAX passes.
        if ((packet.protoVer < PacketConstants.MIN_PROTOCOL_VERSION)
                || (packet.protoVer > PacketConstants.MAX_PROTOCOL_VERSION)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Translate an integer to a big-endian byte array.
     */
    protected static byte[] intToBytes(int n) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Shift 24, 16, 8, 0 puts the most significant byte first; 0x01020304 becomes {1, 2,
            // 3, 4}.
            int num = 24 - 8 * i;
            bytes[i] = (byte) (n >> num);
        }
        return bytes;
    }

    /**
     * Translate a big-endian byte array to an integer.
     */
    protected static int bytesToInt(byte[] bytes) {
        int n = 0;
        for (int i = 0; i < 4; i++) {
            int num = 24 - 8 * i;
            // Masking with 0xFF stops sign extension of negative bytes, so {0, 0, 0, (byte) 0xFF}
            // gives 255, not -1. Only the first four bytes are read; a shorter array throws.
            n |= (bytes[i] & 0xFF) << num;
        }
        return n;
    }

    /**
     * Reads and sets packet header from byte array.
     *
     * @param bytes byte array
     */
    public abstract void readHeader(byte[] bytes);

    /**
     * Reads and sets packet flags from byte array.
     *
     * @param bytes byte array
     */
    public abstract void readFlags(byte[] bytes);

    /**
     * Encodes and return packet header to byte array according to PushSDK protocol.
     *
     * @return byte array
     */
    public abstract byte[] encodeHeader();

    /**
     * Encodes and return packet body to byte array according to PushSDK protocol.
     *
     * @return byte array
     * @throws UnsupportedEncodingException if utf8 is not supported
     */
    public abstract byte[] encodeBody() throws UnsupportedEncodingException;

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setBody(String body) {
        try {
            this.body = body;
            // A null or empty body is stored as "" with length 0, so later getBytes calls never
            // see null.
            if (body != null && !body.equals("")) {
                // bodyLength counts UTF-8 bytes, not characters: "é" gives 2.
                this.bodyLength = body.getBytes("utf8").length; // default is utf8
            } else {
                this.body = "";
                this.bodyLength = 0;
            }
        } catch (UnsupportedEncodingException ex) {
        }
    }

    public final void setBodyBytes(byte[] bytes) {
        try {
            // bodyLength is not updated here; callers that need it must set it from the header.
            this.body = new String(bytes, "utf8"); // default is utf8
        } catch (UnsupportedEncodingException ex) {
            this.body = "";
        }
    }

    public int getStatus() {
        return this.status;
    }

    protected final void setStatus(int status) {
        this.status = status;
    }
}
