/*
 * Names the single worker thread that PacketListenerDispatcher creates, so dispatched packet
 * handling can be picked out in thread dumps.
 */
package com.alipay.pushsdk.push.packetListener;

import java.util.concurrent.ThreadFactory;

final class DispatcherThreadFactory implements ThreadFactory {
    final PacketListenerDispatcher dispatcher;

    DispatcherThreadFactory(PacketListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "push longlink packet dispatcher");
    }
}
