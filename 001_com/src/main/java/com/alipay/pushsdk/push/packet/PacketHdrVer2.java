package com.alipay.pushsdk.push.packet;

import java.io.UnsupportedEncodingException;

/**
 * V2 version packet: the V3 frame without the reserved bytes and without compressed registration.
 */
public class PacketHdrVer2 extends Packet {

    public PacketHdrVer2() {
        super();
        this.protoVer = PacketConstants.PROTOCOL_VERSION_2;
        this.setStatus(PacketConstants.HEADER_LENGTH_V2);
        this.hdrVersion = 0;
    }

    @Override
    public final int getStatus() {
        if (this.getType() == 3) {
            this.setStatus(2);
        }
        return this.status;
    }

    @Override
    public final void readHeader(byte[] bytes) {
        if (3 != this.type) {
            byte[] bLength = new byte[4];
            System.arraycopy(bytes, 0, bLength, 0, 4);
            this.bodyLength = bytesToInt(bLength);
        }
    }

    @Override
    public final void readFlags(byte[] bytes) {
        this.setType(bytes[0] & 0x0F);
        this.zipFlag = (bytes[1] >>> 7) & 0x01;
        this.encryptFlag = (bytes[1] >>> 6) & 0x01;
        this.ackFlag = (bytes[1] >>> 5) & 0x01;
    }

    @Override
    public final byte[] encodeHeader() {
        int headerLen = this.getType() == 3 ? 2 : PacketConstants.HEADER_LENGTH_V2;
        byte[] hdrCtl = new byte[headerLen];
        hdrCtl[0] = (byte) ((PacketConstants.PROTOCOL_VERSION_2 << 4) | this.getType());
        hdrCtl[1] = (byte) ((this.zipFlag << 7) | (this.encryptFlag << 6)
                | (this.ackFlag << 5) | (this.hdrVersion << 4));
        if (this.getType() != 3) {
            System.arraycopy(intToBytes(this.bodyLength), 0, hdrCtl, 2, 4);
        }
        return hdrCtl;
    }

    @Override
    public final byte[] encodeBody() throws UnsupportedEncodingException {
        return this.body.getBytes("utf8");
    }
}
