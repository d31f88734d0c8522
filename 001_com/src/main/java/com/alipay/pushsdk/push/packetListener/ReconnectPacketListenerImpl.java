/*
 * Handles the server's reconnect packet: it reads an error code from the JSON body, clears the
 * saved server info for codes 1 and 2, records the reconnect time, resets the push state and
 * restarts the connection. Every matching packet ends in a restart, whatever its code.
 */
package com.alipay.pushsdk.push.packetListener;

import android.util.Log;

import com.alipay.pushsdk.push.PacketIDFilter;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushServerInfo;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconnectPacketListenerImpl implements PacketListener {
    private static final String logTag = LogUtil.makeLogTag(ReconnectPacketListenerImpl.class);
    private final PushManager pushManager;
    PushServerInfo pushServerInfo;

    public ReconnectPacketListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
        this.pushServerInfo = new PushServerInfo(this.pushManager.context);
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (new PacketIDFilter(2).matches(packet)) {
            PushCtrlConfiguration.setLastActiveTime(System.currentTimeMillis());
            pushManager.updateActiveTime(System.currentTimeMillis());
            String errcon = packet.body;
            // The code stays -1 if the body is not valid JSON, and optInt yields 0 when "c" is
            // missing, so neither case resets the server info.
            int errno = -1;
            try {
                errno = new JSONObject(errcon).optInt("c");
            } catch (JSONException e) {
                if (LogUtil.canLog(Log.VERBOSE)) {
                    LogUtil.LogOut(Log.VERBOSE, logTag, Log.getStackTraceString(e));
                }
            }
            if (LogUtil.canLog(Log.VERBOSE)) {
                LogUtil.LogOut(Log.VERBOSE, logTag, "processPacket() errno=" + errno);
            }
            boolean needReset = errno == 1 || errno == 2;
            if (needReset) {
                pushServerInfo.reset();
            }
            // The reconnect time is stored and the last active time zeroed before the state is
            // reset and the connection restarted, so the new connection starts from cleared
            // timing.
            pushManager.updateReconnectTime(System.currentTimeMillis());
            PushCtrlConfiguration.setLastActiveTime(0);
            PushManager.resetState();
            pushManager.restartConnection();
        }
    }
}
