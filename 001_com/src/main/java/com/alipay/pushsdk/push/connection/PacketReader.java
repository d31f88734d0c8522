package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketFactory;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.DataInputStream;

/**
 * Reads packets from the socket on its own thread and hands each to the connection's receive
 * listener. A read failure marks the connection broken and asks the PushManager to reconnect.
 */
class PacketReader {
    static final String LOGTAG = LogUtil.makeLogTag(PacketReader.class);
    final PushConnection connection;
    Thread readerThread;
    volatile boolean done;

    PacketReader(PushConnection connection) {
        this.connection = connection;
        init();
    }

    final void init() {
        this.done = false;
        this.readerThread = new ConnectionWriterThread(this);
        this.readerThread.setName("Packet Reader (" + connection.connectionCounterValue + ")");
        this.readerThread.setDaemon(true);
        connection.setConnected(true);
    }

    /** The reader thread's loop: 2 control bytes, the rest of the header unless a heartbeat, the body. */
    final void parsePackets(Thread thread) {
        try {
            DataInputStream in = connection.reader;
            while (!done && readerThread == thread) {
                byte[] flags = new byte[2];
                in.readFully(flags);
                Packet packet = PacketFactory.createPacket((flags[0] >> 4) & 0x0F);
                packet.readFlags(flags);
                if (packet.getType() != 3) {
                    byte[] header = new byte[packet.getStatus() - 2];
                    in.readFully(header);
                    packet.readHeader(header);
                    byte[] body = new byte[packet.bodyLength];
                    in.readFully(body);
                    packet.setBodyBytes(body);
                }
                LogUtil.d("PacketReader got packet type=" + packet.getType() + " body=" + packet.body);
                if (connection.recvListener != null) {
                    connection.recvListener.handlePacket(packet);
                }
            }
        } catch (Exception e) {
            if (!done && readerThread == thread) {
                notifyConnectionError(e);
            }
        }
    }

    final void notifyConnectionError(Exception e) {
        LogUtil.d("notifyConnectionError " + e);
        done = true;
        connection.resetConnection();
        PushManager manager = PushManager.getInstance(connection.getCtx());
        if (manager.connection == connection) {
            manager.onConnectionBroken();
        }
    }

    final void shutdown() {
        done = true;
    }

    final void release() {
        readerThread = null;
    }
}
