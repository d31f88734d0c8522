package com.alipay.pushsdk.push.connection;

import com.alipay.pushsdk.push.connectionListener.ConnectListener;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packetListener.PacketListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A long link to the push server: its configuration, streams and the listener of received packets.
 */
public abstract class Connection {
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);

    protected final ConnectionConfiguration config;
    protected final int connectionCounterValue = connectionCounter.getAndIncrement();
    protected final Map<PacketListener, ListenerWrapper> sendListeners = new ConcurrentHashMap<PacketListener, ListenerWrapper>();
    protected PacketListener recvListener;
    DataInputStream reader;
    DataOutputStream writer;

    protected Connection(ConnectionConfiguration config) {
        this.config = config;
    }

    public abstract void connect(ConnectListener connectListener);

    public abstract String getConnectionID();

    public abstract String getUser();

    public abstract void disconnect();

    public abstract void sendPacket(Packet packet);

    public abstract boolean isConnected();

    public String getHost() {
        return config.host;
    }

    public int getPort() {
        return config.port;
    }

    /** Every packet read from the link goes to this listener. */
    public void registerReceiverListener(PacketListener listener) {
        if (listener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        this.recvListener = listener;
    }
}
