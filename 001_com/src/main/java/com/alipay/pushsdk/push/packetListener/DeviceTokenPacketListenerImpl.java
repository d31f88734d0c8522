/*
 * Keeps the device token that the server assigns. It acts only on non-null packets with a
 * non-empty body that are not type 8, arrive while useAmnet is set, and are accepted by the
 * PacketTypeAndIDFilter built with 4 and 18. For such a packet it reads the filter's JSON payload,
 * marks the connection active, and then stores deviceToken under lastDeviceToken in
 * PushPreferences. The token is stored only when the payload's imei equals the local default IMEI,
 * and only when the token is non-empty and differs from the one already stored.
 */
package com.alipay.pushsdk.push.packetListener;

import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.pushsdk.push.PacketTypeAndIDFilter;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

public class DeviceTokenPacketListenerImpl implements PacketListener {
    /**
     * Static, so the manager passed to the newest instance is the one every instance uses.
     */
    private static PushManager pushManager = null;

    public DeviceTokenPacketListenerImpl(PushManager pushManager) {
        DeviceTokenPacketListenerImpl.pushManager = pushManager;
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (packet == null || TextUtils.isEmpty(packet.body) || (8 == packet.getType())
                || !PushConnectConfig.getInstance().useAmnet) {
            return;
        }

        JSONObject json = null;
        PacketTypeAndIDFilter imeiFilter = new PacketTypeAndIDFilter(4, 18);
        if (!imeiFilter.matches(packet)) {
            return;
        }

        // processPacket last device token
        if ((json = imeiFilter.payload) == null) {
            LogUtil.e("json is null");
            return;
        }

        // Activity is recorded before the IMEI and token checks, so a matching packet with a
        // payload counts as activity even when its token is dropped.
        PushCtrlConfiguration.setLastActiveTime(System.currentTimeMillis());
        pushManager.updateLastActiveTime(System.currentTimeMillis());

        PushPreferences pInfo = PushPreferences.getInstance(pushManager.context);
        String lastToken = pInfo.getString3("lastDeviceToken");

        String lDefImei = DeviceInfo.getInstance().getDefImei();
        String token = json.optString("deviceToken");
        String cImei = json.optString("imei");
        boolean isIMEI = false;
        // Both IMEIs must be non-empty: a local empty IMEI and a server empty IMEI count as a
        // mismatch, not as equal.
        if (!TextUtils.isEmpty(lDefImei) && !TextUtils.isEmpty(cImei) && cImei.equals(lDefImei)) {
            isIMEI = true;
        }

        if (!isIMEI) {
            final String imeiStr = " imei not equql";
            LogUtil.d("cImei:" + cImei + "lDefImei:" + lDefImei + imeiStr);
            return;
        }

        boolean isNotUpdate = false;

        // An empty stored token never counts as unchanged, so the first non-empty token is always
        // saved. An empty server token passes this check but is skipped below, which keeps the
        // stored one.
        if (!TextUtils.isEmpty(lastToken) && !TextUtils.isEmpty(token) && lastToken.equals(token)) {
            isNotUpdate = true;
        }

        if (isNotUpdate) {
            LogUtil.d("PUSH_LAST_DEVICE_TOKEN not update;server Token" + token + " lastToken:" + lastToken);
            return;
        }

        if (!TextUtils.isEmpty(token)) {
            pInfo.putString3("lastDeviceToken", token);
            LogUtil.d("PUSH_LAST_DEVICE_TOKEN updated:" + token);
        }
    }
}
