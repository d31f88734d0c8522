/*
 * Holds the process-wide set of packet listeners and moves each incoming packet off the caller's
 * thread onto a shared single-thread executor. There, a PacketDispatchTask offers the packet to
 * every listener in turn. Because the executor has one thread, packets are handled one at a time
 * in arrival order. The singleton must be created through getInstance(PushManager) before the
 * no-argument getInstance returns anything.
 */
package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.ListenerWrapper;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PacketListenerDispatcher implements PacketListener {
    /**
     * Stays null until getInstance(PushManager) runs, so getInstance() returns null before that
     * call.
     */
    private static PacketListenerDispatcher instance = null;
    private final PushManager pushManager;
    /**
     * Keyed by the listener itself. Every value wraps its listener with a null second argument.
     */
    protected final Map<PacketListener, ListenerWrapper> listenerMap = new ConcurrentHashMap();

    /**
     * Static and volatile: the single executor is shared and is created lazily, or recreated, by
     * dispatch.
     */
    private static volatile ExecutorService executor;

    /**
     * Registers ten listeners; each receives every packet and filters it by itself.
     */
    private PacketListenerDispatcher(PushManager pushManager) {
        this.pushManager = pushManager;
        RegisterPacketListenerImpl registerPacketListenerImpl = new RegisterPacketListenerImpl(pushManager);
        HeartBeatPacketListenerImpl heartBeatPacketListenerImpl = new HeartBeatPacketListenerImpl(pushManager);
        NotificationPacketListenerImpl notificationPacketListenerImpl = new NotificationPacketListenerImpl(pushManager);
        ReconnectPacketListenerImpl reconnectPacketListenerImpl = new ReconnectPacketListenerImpl(pushManager);
        CfgPacketListenerImpl cfgPacketListenerImpl = new CfgPacketListenerImpl(pushManager);
        SyncPacketListenerImpl syncPacketListenerImpl = new SyncPacketListenerImpl(pushManager);
        DeviceTokenPacketListenerImpl deviceTokenPacketListenerImpl = new DeviceTokenPacketListenerImpl(pushManager);
        CfgNewPacketListenerImpl cfgNewPacketListenerImpl = new CfgNewPacketListenerImpl(pushManager);
        TraficConsumePacketListenerImpl traficConsumePacketListenerImpl = new TraficConsumePacketListenerImpl(pushManager);
        AlivePacketListenerImpl alivePacketListenerImpl = new AlivePacketListenerImpl(pushManager);
        
        listenerMap.put(registerPacketListenerImpl, new ListenerWrapper(registerPacketListenerImpl, null));
        listenerMap.put(heartBeatPacketListenerImpl, new ListenerWrapper(heartBeatPacketListenerImpl, null));
        listenerMap.put(notificationPacketListenerImpl, new ListenerWrapper(notificationPacketListenerImpl, null));
        listenerMap.put(reconnectPacketListenerImpl, new ListenerWrapper(reconnectPacketListenerImpl, null));
        listenerMap.put(cfgPacketListenerImpl, new ListenerWrapper(cfgPacketListenerImpl, null));
        listenerMap.put(syncPacketListenerImpl, new ListenerWrapper(syncPacketListenerImpl, null));
        listenerMap.put(deviceTokenPacketListenerImpl, new ListenerWrapper(deviceTokenPacketListenerImpl, null));
        listenerMap.put(cfgNewPacketListenerImpl, new ListenerWrapper(cfgNewPacketListenerImpl, null));
        listenerMap.put(traficConsumePacketListenerImpl, new ListenerWrapper(traficConsumePacketListenerImpl, null));
        listenerMap.put(alivePacketListenerImpl, new ListenerWrapper(alivePacketListenerImpl, null));
    }

    public static PacketListenerDispatcher getInstance(){
        return instance;
    }
    /**
     * Only the first call's PushManager is used; later arguments are ignored once the instance
     * exists.
     */
    public static PacketListenerDispatcher getInstance(PushManager pushManager) {
        synchronized (PacketListenerDispatcher.class) {
            
            if (instance == null) {
                instance = new PacketListenerDispatcher(pushManager);
            }
            return instance;
        }
    }
    
    private void dispatch(Runnable runnable) {
        // Locking keeps two threads from each creating an executor, which would let packets run in
        // parallel and out of order.
        synchronized (this) {
            if (executor == null || executor.isTerminated() || executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor(new DispatcherThreadFactory(this));
            }
            executor.submit(runnable);
        }
    }
    
    @Override
    public final void handlePacket(Packet packet) {
        // A null packet is rejected here, before it is queued.
        if (packet == null) {
            LogUtil.e("receive null packet");
            return;
        }

        dispatch(new PacketDispatchTask(this, packet));
    }
}
