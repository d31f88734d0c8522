/*
 * Turns sync-delivered notifications into shown or scheduled notifications. A type 8 packet
 * carries a JSON array, and each object in it is parsed and routed on its own. On an AMNet
 * connection, a packet whose JSON has commandType 4 is handled as a single notification and then
 * acknowledged. Routing matches NotificationPacketListenerImpl: delayed, unseen messages are
 * queued with an alarm, and all others are shown at once.
 */
package com.alipay.pushsdk.push.packetListener;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PerMsgRecord;
import com.alipay.pushsdk.push.DelayedPushMessageManager;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushSettingInfo;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.replays.performance.MsgRecorder;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.PacketUtil;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPacketListenerImpl implements PacketListener {

    private final PushManager pushManager;

    public SyncPacketListenerImpl(PushManager pushManager) {
        this.pushManager = pushManager;
    }
    @Override
    public final void handlePacket(Packet packet) {
        DataHelper dataHelper = new DataHelper(pushManager.context);
        DelayedPushMessageManager delayedMgr = DelayedPushMessageManager.getInstance(pushManager.context);

        String data = packet.body;
        // An array that fails to parse drops the whole batch through the JSONException catch.
        // Entries that are not objects are skipped. This branch sends no ack.
        if (8 == packet.getType()) {
            try {
                JSONArray array = new JSONArray(data);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObj = array.optJSONObject(i);
                        if (jsonObj != null) {
                            NotifierInfo noteInfo = DataHelper.parseNotifierInfo(jsonObj, false);
                            // The record is tagged "sync" so these receipts can be told apart from
                            // those NotificationPacketListenerImpl logs as "push".
                            MsgRecorder.record(noteInfo, "msg_st_rcvd", "sync");
                            PerMsgRecord msgRecord = new PerMsgRecord(pushManager.context);
                            if (noteInfo.getDelayToTime() > 0 && !msgRecord.isRecorded(noteInfo) && !msgRecord.isDuplicate(noteInfo)) {
                                LogUtil.d("NotifierInfo received, msgId=" + noteInfo.getMsgInfo().getMsgKey() + " delayTime=" + TimeUtils.formatTime(noteInfo.getDelayToTime()));
                                if (delayedMgr.addDelayedMessage(noteInfo)) {
                                    delayedMgr.startCheckAlarmTimer2(1, noteInfo.getDelayOffset(), noteInfo);
                                }
                            } else {
                                String packageName = pushManager.context.getPackageName() + ".push.action.SHOW_NOTIFICATION";
                                dataHelper.showNotification(noteInfo, packageName);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.printErr(e);
            }
        } else if (PushConnectConfig.getInstance().useAmnet) {
            JSONObject json = PacketUtil.parseJson(data);
            LogUtil.d("packet data " + json);
            // The body is parsed twice: once by PacketUtil to read commandType, then again as a
            // JSONObject to build the NotifierInfo.
            if (json != null && 4 == json.optInt("commandType")) {
                if (pushManager == null) {
                    LogUtil.e("singleJsonProcess pushManager is null");
                    return;
                }
                try {
                    NotifierInfo nInfo = DataHelper.parseNotifierInfo(new JSONObject(data), false);
                    PerMsgRecord msgRecord = new PerMsgRecord(pushManager.context);
                    if (nInfo.getDelayToTime() > 0 && !msgRecord.isRecorded(nInfo) && !msgRecord.isDuplicate(nInfo)) {
                        LogUtil.d("NotifierInfo received, msgId=" + nInfo.getMsgInfo().getMsgKey() + " delayTime=" + TimeUtils.formatTime(nInfo.getDelayToTime()));
                        if (delayedMgr.addDelayedMessage(nInfo)) {
                            delayedMgr.startCheckAlarmTimer2(1, nInfo.getDelayOffset(), nInfo);
                        }
                    } else {
                        String packageName = pushManager.context.getPackageName() + ".push.action.SHOW_NOTIFICATION";
                        dataHelper.showNotification(nInfo, packageName);
                    }

                    PushSettingInfo gnosticSetting = new PushSettingInfo(pushManager.context);
                    // The ack goes through NotificationPacketListenerImpl's static method with
                    // isAMNet true. That method depends on the static PushManager set when the
                    // dispatcher constructed that listener.
                    NotificationPacketListenerImpl.sendAckResponse(nInfo, delayedMgr, gnosticSetting, true);
                } catch (Exception e) {
                    LogUtil.printErr(e);
                }
            }
        }
    }
}
