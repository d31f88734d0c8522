/*
 * Records when a keep-alive packet arrives. Null packets, and packets that the
 * PacketTypeAndIDFilter built with 4 and 20 rejects, are ignored. A matching packet writes the
 * current time in milliseconds, as a string, under updateTime in the multi-process
 * AlivePacketListener preferences.
 */
package com.alipay.pushsdk.push.packetListener;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.push.PacketTypeAndIDFilter;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

public class AlivePacketListenerImpl implements PacketListener {
    /**
     * Static, so every new instance replaces the manager seen by all instances; handlePacket here
     * never reads it.
     */
    private static PushManager pushManager = null;

    public AlivePacketListenerImpl(PushManager pushManager) {
        AlivePacketListenerImpl.pushManager = pushManager;
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (packet == null) {
            return;
        }

        PacketTypeAndIDFilter packetFilter = new PacketTypeAndIDFilter(4, 20);
        if (!packetFilter.matches(packet)) {
            LogUtil.i("!packetFilter accept");
            return;
        }

        LogUtil.i("save updateTime");

        // Any Throwable from the context lookup or the preferences is only logged, so packet
        // dispatch carries on.
        try {
            LoggerFactory.getLogContext()
                    .getApplicationContext()
                    .getSharedPreferences("AlivePacketListener", Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putString("updateTime", System.currentTimeMillis() + "")
                    .apply();
        } catch (Throwable e) {
            LogUtil.printErr(e);
        }
    }
}
