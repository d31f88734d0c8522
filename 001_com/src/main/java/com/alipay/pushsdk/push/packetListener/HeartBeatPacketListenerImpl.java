/*
 * Handles the heartbeat packets that PacketIDFilter with ID 3 accepts. Each one marks the
 * connection active, records the time under ipp_heart_time, and resets the manager's
 * heartbeat-sent time to 0. A zipFlag of 0 is treated as a request. The request is answered with
 * an empty type 3 packet whose zipFlag is 1, and then any pending delayed push messages get a
 * chance to notify. Any other zipFlag is logged as a response to a heartbeat this client sent.
 */
package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.push.DelayedPushMessageManager;
import com.alipay.pushsdk.push.PacketIDFilter;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketFactory;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

public class HeartBeatPacketListenerImpl implements PacketListener {
    private final static String logTag = LogUtil.makeLogTag(HeartBeatPacketListenerImpl.class);

    private final PushManager pushManager;

    public HeartBeatPacketListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public final void handlePacket(Packet p) {
        PacketIDFilter heartBeatFilter = new PacketIDFilter(3);
        if (heartBeatFilter.matches(p)) {
            PushCtrlConfiguration.setLastActiveTime(System.currentTimeMillis());
            pushManager.updateLastActiveTime(System.currentTimeMillis());

            // Update the heart time for check.
			PushPreferences.getInstance(pushManager.context)
                    .putLong3("ipp_heart_time", System.currentTimeMillis());

            if (0 == p.zipFlag) {
                LogUtil.d("processPacket got HeartBeat request");
                // prpare and send HeartBeat response
                Packet resp;
                try {
                    // The reply uses PushManager's protocol version. An unsupported version makes
                    // createPacket throw, and the method then returns without replying, without
                    // triggering delayed messages and without clearing the heartbeat-sent time.
                    resp = PacketFactory.createPacket(
                            PushManager.getProtocolVersion());
                    // Type 3 makes a V3 packet encode a two-byte header with no length field.
                    resp.setType(3);
                    resp.zipFlag = 1;
                    resp.setBody("");
                } catch (Exception ex) {
                    if (LogUtil.canLog(2)) {
                        LogUtil.LogOut(2, logTag, "processPacket got Exception="
                                + ex.getMessage());
                    }
                    return;
                }
				// Send HeartBeat response.
				pushManager.connection
						.sendPacket(resp);
                // Try to trigger the notify for delayed message.
				DelayedPushMessageManager triggerManager = DelayedPushMessageManager
						.getInstance(pushManager.context);
				// Notification is attempted only when the delayed-message queue holds something.
				if (!triggerManager.isEmpty()) {
                    triggerManager.tryTriggerNotify();
                }
            } else {
                LogUtil.d("processPacket got HeartBeat response");
            }
			// Cleared for both requests and responses once the packet has been handled.
			pushManager.setHeartbeatSentTime(0L);
        }
    }
}
