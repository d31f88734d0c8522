/*
 * Runs on the dispatcher's single worker thread and hands one packet to every registered listener
 * wrapper, after logging the packet's header fields and body. Each listener decides for itself
 * whether the packet concerns it.
 */
package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.push.connection.ListenerWrapper;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Iterator;

final class PacketDispatchTask implements Runnable {
    final PacketListenerDispatcher dispatcher;
    StringBuilder logBuilder;
    private Packet packet;

    public PacketDispatchTask(PacketListenerDispatcher dispatcher, Packet packet) {
        this.dispatcher = dispatcher;
        this.logBuilder = new StringBuilder();
        this.packet = packet;
    }

    @Override
    public final void run() {
        // log
        if (logBuilder != null && packet != null) {
            // Each log label is printed as written, followed by the field on its own line; mId,
            // for example, carries getType().
            logBuilder.delete(0, logBuilder.length());
            logBuilder.append("dis packet-->");
            logBuilder.append(" mVer:").append(packet.protoVer);
            logBuilder.append(" mId:").append(packet.getType());
            logBuilder.append(" mHdrLen:").append(packet.getStatus());
            logBuilder.append(" mType:").append(packet.zipFlag);
            logBuilder.append(" mEncy:").append(packet.encryptFlag);
            logBuilder.append(" mZip:").append(packet.ackFlag);
            logBuilder.append(" mServerHeart:").append(packet.hdrVersion);
            logBuilder.append(" mLen:").append(packet.bodyLength);
            logBuilder.append(" mExtField:").append(packet.extra);
            logBuilder.append(" mData:").append(packet.body);
            LogUtil.d(logBuilder.toString());
        }

        ListenerWrapper wrapper;

        // The wrapper is fetched in the loop body and called in the update clause, so every
        // wrapper gets the packet in ConcurrentHashMap order, which is unspecified. An exception
        // from one listener ends the loop for the rest.
        for (Iterator iter = dispatcher.listenerMap.values().iterator(); iter.hasNext(); wrapper.handlePacket(packet)) {
            wrapper = (ListenerWrapper) iter.next();
        }
    }
}
