/*
 * Stores two server-sent configuration strings. It acts only on packets that are non-null, have a
 * non-empty body, are not type 8, arrive while PushConnectConfig's useAmnet is set, and are
 * accepted by the PacketTypeAndIDFilter built with 4 and 19. For such a packet it takes the
 * filter's JSON payload, marks the connection active, and saves the wl and sl values through
 * PushCfgPreference.
 */
package com.alipay.pushsdk.push.packetListener;

import android.text.TextUtils;

import com.alipay.pushsdk.push.PacketTypeAndIDFilter;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.PushCfgPreference;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

public class CfgNewPacketListenerImpl implements PacketListener {
    /**
     * Static and overwritten by every constructor call, so all instances share the manager that
     * was passed in last.
     */
    private static PushManager pushManager = null;

    public CfgNewPacketListenerImpl(PushManager pushManager) {
        CfgNewPacketListenerImpl.pushManager = pushManager;
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (packet == null || TextUtils.isEmpty(packet.body) || (8 == packet.getType())
                || !PushConnectConfig.getInstance().useAmnet) {
            return;
        }

        JSONObject json = null;
        PacketTypeAndIDFilter cfgFilter = new PacketTypeAndIDFilter(4, 19);
        if (!cfgFilter.matches(packet)) {
            return;
        }

        // The payload is read only after matches returns true; a match without a payload stops
        // before the active time is touched.
        if ((json = cfgFilter.payload) == null) {
            LogUtil.e("CfgNewPacketListenerImpl json is null");
            return;
        }

        PushCtrlConfiguration.setLastActiveTime(System.currentTimeMillis());
        pushManager.updateLastActiveTime(System.currentTimeMillis());

        try {
            LogUtil.i("cfgProcess:" + json.toString());
            // optString returns an empty string for a missing key, so a payload without wl or sl
            // overwrites the stored value with an empty string.
            String awl = json.optString("wl");//white list
            String solution = json.optString("sl");//solution
            LogUtil.i("awl:" + awl);
            LogUtil.i("solution:" + solution);
            if ((pushManager == null) || (pushManager.context == null)) {
                return;
            }
            PushCfgPreference.setWhiteShow(pushManager.context, awl);
            PushCfgPreference.setWhiteSolution(pushManager.context, solution);
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
    }
}
