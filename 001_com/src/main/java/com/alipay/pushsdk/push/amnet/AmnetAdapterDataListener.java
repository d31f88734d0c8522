/*
 * Receives push-channel data from amnet, converts each item into a Packet with
 * AmnetPushDataConverter and hands it to PacketListenerDispatcher; AmnetAdapter.registerChannel
 * installs it as the push data listener.
 */
package com.alipay.pushsdk.push.amnet;

import com.alipay.mobile.common.amnet.api.AcceptDataListener;
import com.alipay.mobile.common.amnet.api.model.AcceptedData;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packetListener.PacketListenerDispatcher;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.Map;

/**
 * @description:
 * 业务数据监听
 */
public class AmnetAdapterDataListener implements AcceptDataListener {

    /**
     * Status and recycle callbacks are left empty; only accepted data is handled.
     */
    @Override
    public void tell(byte channel, long id, int code, int extra) {
    }

    @Override
    public void recycle(byte channel, Map<String, String> header, byte[] data) {

    }

    @Override
    public void onAcceptedDataEvent(AcceptedData bizData) {
        if (bizData == null) {
            LogUtil.e("receive null data");
            return;
        }

        // Any exception from conversion or dispatch is logged and swallowed, so it never
        // propagates back into amnet.
        try {
            LogUtil.d("process data from amnet");
        	Packet packet = AmnetPushDataConverter.AmnetToPush(bizData);
        	if(PacketListenerDispatcher.getInstance() == null) {
        		LogUtil.e("PacketListenerDispatcher is null");
        		return;
        	}
            PacketListenerDispatcher.getInstance().handlePacket(packet);
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
    }
}
