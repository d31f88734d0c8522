/*
 * Reads and writes the version 3 packet header and encodes the body. readFlags takes the type from
 * the low nibble of byte 0 and the zip, encrypt and ack bits from byte 1. readHeader then reads
 * the body length, and encodeHeader writes the same layout back out. Type 3 packets get a two-byte
 * header with no length field, and their status reads as 2. readFlags must run before readHeader,
 * because readHeader tests the type that readFlags sets.
 */
package com.alipay.pushsdk.push.packet;

import com.alipay.pushsdk.util.ZipPushInit;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * V3 version packet
 *
 */
public class PacketHdrVer3 extends Packet {
    private int headerVersion = PacketConstants.PROTOCOL_VERSION_3;
    private int headerLength = PacketConstants.HEADER_LENGTH_V3;

    public PacketHdrVer3() {
        super();
        this.protoVer = PacketConstants.PROTOCOL_VERSION_3;
        // The status field starts out as the V3 header length constant; getStatus replaces it with
        // 2 for type 3 packets.
        this.setStatus(PacketConstants.HEADER_LENGTH_V3);
        this.hdrVersion = 1;
    }

    @Override
    public final int getStatus() {
        // Reading the status of a type 3 packet also overwrites the stored field, so the value
        // stays 2 afterwards.
        if (this.getType() == 3) {
            this.setStatus(2);
        }
        return this.status;
    }

    @Override
    public final void readHeader(byte[] bytes) {
        if (3 != this.type) {
            // The first four bytes of the given array are taken as a big-endian body length; the
            // caller must pass the bytes that follow the two flag bytes.
            byte[] bLength = new byte[4];
            System.arraycopy(bytes, 0, bLength, 0, 4);
            int msgLen = PacketHdrVer3.bytesToInt(bLength);
            this.bodyLength = msgLen;
            LogUtil.d("getHdrfromRead() got valid packet! msgLen=" + msgLen);
        }
        return ;
    }

    @Override
    public final void readFlags(byte[] bytes) {
        int flags0 = bytes[0];
        int flags1 = bytes[1];
        this.setType(flags0 & 0x0F);
        this.zipFlag = (flags1 >>> 7) & 0x01;
        this.encryptFlag = (flags1 >>> 6) & 0x01;
        this.ackFlag = (flags1 >>> 5) & 0x01;
        return ;
    }

    @Override
    public final byte[] encodeHeader() {
        int headerLen = this.headerLength;
        if (this.getType() == 3) {
            headerLen = 2;
        }

        byte[] hdrCtl = new byte[headerLen];
        // Byte 0 holds the header version in the high nibble and the type in the low nibble, which
        // is the nibble that readFlags masks with 0x0F.
        hdrCtl[0] = (byte) ((this.headerVersion << 4) | this.getType());
        // Bit 7 is zip, bit 6 encrypt, bit 5 ack and bit 4 hdrVersion; for example zipFlag 1,
        // ackFlag 1 and hdrVersion 1 give 0x80|0x20|0x10 = 0xB0.
        hdrCtl[1] = (byte) ((this.zipFlag << 7) | (this.encryptFlag << 6)
                | (this.ackFlag << 5) | (this.hdrVersion << 4));
        if (this.getType() != 3) {
            // body length followed by reserved bytes
            System.arraycopy(PacketHdrVer3.intToBytes(this.bodyLength), 0, hdrCtl, 2, 4);
            // Bytes 6 to 13 stay zero. headerLength must be at least 14 here, or the copy throws
            // IndexOutOfBoundsException.
            System.arraycopy(new byte[8], 0, hdrCtl, 6, 8);
        }
        return hdrCtl;
    }

    @Override
    public final byte[] encodeBody() throws UnsupportedEncodingException {
        // Only type 0 bodies go through ZipPushInit. A non-empty result replaces bodyLength with
        // its size, so encodeBody has to run before encodeHeader for the header to carry that
        // length; otherwise the plain UTF-8 bytes are sent and bodyLength is left alone.
        if (this.getType() == 0) {
            ZipPushInit zipTool = new ZipPushInit();
            byte[] tmp = zipTool.zipPushInit(this.body);
            if (tmp != null && tmp.length > 0) {
                this.bodyLength = tmp.length;
                return tmp;
            } else {
                return this.body.getBytes("utf8");
            }
        }
        return this.body.getBytes("utf8");
    }
}
