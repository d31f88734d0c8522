/*
 * Converts between push packets and the data objects exchanged over amnet. Incoming AcceptedData
 * is accepted only from the push channel, and its raw bytes become the body of a packet built for
 * PushManager's current protocol version. Outgoing packets have their body rendered as text and
 * encoded as UTF-8 into an AmnetPost with a fixed channel value.
 */
package com.alipay.pushsdk.push.amnet;

import com.alipay.mobile.common.amnet.api.model.AcceptedData;
import com.alipay.mobile.common.amnet.api.model.AmnetPost;
import com.alipay.mobile.common.amnet.api.model.ChannelType;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketFactory;
import com.alipay.pushsdk.util.log.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * 使用amnet的数据包装类
 */
public class AmnetPushDataConverter {

    /**
     * 将amnet收到的数据转换为Push包，非Push通道的数据返回null
     */
    public static Packet AmnetToPush(AcceptedData acceptedData) throws Exception {
        if (acceptedData == null) {
            LogUtil.e(" accepted data is null");
            return null;
        }

        // Data from any other channel is logged and dropped as null, so a null result means either
        // no data or data that is not for push.
        if (!ChannelType.isPush(acceptedData.channel)) {
            LogUtil.d("receive data not push channel data " + acceptedData.channel);
            return null;
        }

        Packet packet =
                PacketFactory.createPacket(PushManager.getProtocolVersion());
        packet.setBodyBytes(acceptedData.data);

        LogUtil.d("data:" + packet.body);

        return packet;
    }

    public static AmnetPost PacketToAmnet(Packet packet) throws UnsupportedEncodingException {
        // Defaults needAck to true, and that value ends up in the post's toBizSys flag.
        return PacketToAmnet(packet, true);
    }

    /**
     * 将Push包转换为通过amnet发送的数据
     */
    public static AmnetPost PacketToAmnet(Packet packet, boolean needAck) throws UnsupportedEncodingException {
        if (packet == null) {
            LogUtil.e("packet is null");
            return null;
        }
        AmnetPost amnetData = new AmnetPost();
        // Every outgoing post gets the same channel value 4, whatever the packet.
        amnetData.channel = 4;
        amnetData.toBizSys = needAck;

        try {
            amnetData.body = packet.body.toString().getBytes("utf8");
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        return amnetData;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
