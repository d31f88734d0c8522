/*
 * Records data usage for push packets whose body is a JSON array of messages. The packet's body
 * length is split evenly across the entries, and each entry is reported to the monitor as a
 * download under its message key and business id. Failures are caught at three levels, for the id
 * lookup, each entry and the whole packet, so one malformed entry does not stop the others.
 */
package com.alipay.pushsdk.push.packetListener;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.packet.Packet;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraficConsumePacketListenerImpl implements PacketListener{
    
    private PushManager pushManager;

    public TraficConsumePacketListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
    }
    
    @Override
    public final void handlePacket(Packet packet) {
        try {
            if (packet == null) {
                LoggerFactory.getTraceLogger().error("TraficConsumePacketListener", "packet == null");
                return;
            }
            // A body that is not a JSON array throws here and is only logged by the global catch.
            JSONArray contentJsons = new JSONArray(packet.body);
            if (contentJsons.length() == 0) {
                LoggerFactory.getTraceLogger().error("TraficConsumePacketListener", "contentJsons.length() == 0");
                return;
            }
            // Integer division, reached only after the empty-array check: 1000 bytes over 3
            // entries gives 333 each, and the leftover byte is not reported.
            int avgLength = packet.bodyLength / contentJsons.length();
            for (int i = 0; i < contentJsons.length(); ++ i) {
                try {
                    JSONObject contentJson = contentJsons.optJSONObject(i);//get each inner json
                    // A missing "k" is reported as "unknown". A non-object entry yields null and
                    // throws here, which the per-entry catch logs before moving on.
                    String msgId = contentJson.optString("k", "unknown");//get msgId
                    // Stays "unknown" unless noticeExt and its nested "biz" both parse as JSON
                    // objects. The inner catch keeps a bad id from dropping the traffic record.
                    String bBZId = "unknown";
                    //inner try-catch
                    try {
                        //get noticeExt json
                        String noticeExt = contentJson.optString("noticeExt");//contentJson's noticeExt
                        //generate JSONObject
                        JSONObject noticeJson = new JSONObject(noticeExt);
                        //get biz json
                        String biz = noticeJson.optString("biz");//noticeJson's biz
                        //generate JSONObject
                        JSONObject bizJson = new JSONObject(biz);
                        //get bBZId
                        bBZId = bizJson.optString("bBId", "unknown");//bizJson's bBId
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error("TraficConsumePacketListener", "inner", e);
                    }
                    //generate DataflowModel instance
                    DataflowModel traficModel = DataflowModel.obtain(DataflowID.AMNET_PUSH, msgId, 0L, avgLength, bBZId);
                    traficModel.isUpload = false;
                    //put into monitor info
                    MonitorFactory.getMonitorContext().noteTraficConsume(traficModel);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("TraficConsumePacketListener", "outer", e);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TraficConsumePacketListener", "global", e);
        }
    }
}
