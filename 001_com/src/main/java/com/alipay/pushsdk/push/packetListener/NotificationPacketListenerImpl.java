/*
 * Turns incoming notification packets into shown or scheduled notifications and answers them with
 * an acknowledgement packet on the long link. handlePacket filters the packet, parses its JSON
 * into a NotifierInfo and refreshes the connection's active time. It then either queues a delayed
 * message with an alarm or shows the notification at once. Afterwards the message is acked through
 * sendAckResponse or, when it carries both a message key and sync data, handed to the sync
 * receiver instead. sendAckResponse is static and reads the static pushManager, so a listener must
 * have been constructed first; SyncPacketListenerImpl also calls it for AMNet messages.
 */
package com.alipay.pushsdk.push.packetListener;

import android.text.TextUtils;

import com.alipay.pushsdk.data.MsgInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PerMsgRecord;
import com.alipay.pushsdk.push.DelayedPushMessageManager;
import com.alipay.pushsdk.push.PacketTypeAndIDFilter;
import com.alipay.pushsdk.push.PushConnectConfig;
import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.PushSettingInfo;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.packet.Packet;
import com.alipay.pushsdk.push.packet.PacketFactory;
import com.alipay.pushsdk.replays.performance.MsgRecorder;
import com.alipay.pushsdk.sync.Sync2PushMsgReceiverImpl;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.TimeUtils;
import com.alipay.pushsdk.util.log.LogUtil;

import org.json.JSONObject;

public class NotificationPacketListenerImpl implements PacketListener {
    /**
     * Static, so each new instance overwrites it, and the static sendAckResponse uses whichever
     * manager was set last.
     */
    private static PushManager pushManager;
    private PerMsgRecord msgRecord;

    public NotificationPacketListenerImpl(PushManager pushManager) {
        NotificationPacketListenerImpl.pushManager = pushManager;
        this.msgRecord = new PerMsgRecord(NotificationPacketListenerImpl.pushManager.context);
    }
    
    /**
     * Returns without sending anything, and without triggering delayed messages, when
     * notifications are disabled in settings or the packet cannot be created. A send failure is
     * only logged, and the pending delayed queue is still checked afterwards.
     */
    public static void sendAckResponse(NotifierInfo noteInfo, DelayedPushMessageManager delayedMgr, PushSettingInfo settingInfo, boolean isAMNet) {
        if (!settingInfo.isEnabled()) {
            LogUtil.d("ack response return cause notifiy state is off");
            return;
        }
    
        Packet respPacket = null;
        LogUtil.d("ack response start");
        try {
            respPacket = PacketFactory.createPacket(PushManager.getPacketVersion());
            respPacket.setType(4);
            respPacket.zipFlag = 1;
        } catch (Exception e) {
            LogUtil.printErr(e);
            return;
        }
        try {
            JSONObject dataResp = new JSONObject();
            // An empty user id is still sent as an explicit empty "userId" field rather than being
            // left out.
            if (pushManager.userId.length() > 0) {
                dataResp.put("userId", pushManager.userId);
            } else {
                dataResp.put("userId", "");
            }
            MsgInfo msgInfo = noteInfo.getMsgInfo();
            if (msgInfo != null) {
                dataResp.put("k", msgInfo.getMsgKey());
            }
            if (PushConnectConfig.getInstance().useAmnet) {
                dataResp.put("commandType", 104);
                dataResp.put("commandVersion", 4);
            }
            respPacket.setBody(dataResp.toString());
            LogUtil.d("processPacket() respPacket will be sent. dataResp:" + dataResp.toString());
            pushManager.connection.sendPacket(respPacket, isAMNet);
            MsgRecorder.record(noteInfo, "msg_st_ackd", "push");
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        // Acking is also the point where queued delayed messages get a chance to fire.
        if (!delayedMgr.isEmpty()) {
            delayedMgr.tryTriggerNotify();
        }
    }

    @Override
    public final void handlePacket(Packet packet) {
        if (packet != null) {
            // Type 8 packets are excluded here; SyncPacketListenerImpl parses those as JSON arrays
            // of notifications.
            boolean rule1 = !TextUtils.isEmpty(packet.body);
            boolean rule2 = 8 == packet.getType();
            if (rule2) {
                rule1 = false;
            }
            if (rule1) {
                
                PacketTypeAndIDFilter packetTypeAndIDFilter = new PacketTypeAndIDFilter(4, 13);
                JSONObject json = null;
                // When the filter does not match, json stays null and the whole block below is
                // skipped, so no notification and no ack follow.
                if (packetTypeAndIDFilter.matches(packet)) {
                    json = packetTypeAndIDFilter.payload;
                    if(json == null){
                        LogUtil.e("json is null");
                        return;
                    }
                }
                
                if(json != null){
                    // Both activity timestamps are refreshed before parsing, so even a packet that
                    // fails to parse counts as link activity.
                    PushCtrlConfiguration.setLastActiveTime(System.currentTimeMillis());
                    pushManager.updateActiveTime(System.currentTimeMillis());
                    DataHelper dataHelper = new DataHelper(pushManager.context);
                    DelayedPushMessageManager delayedMgr = DelayedPushMessageManager.getInstance(pushManager.context);
                    NotifierInfo noteInfo = DataHelper.parseNotifierInfo(json, false);
                    if (null == noteInfo) {
                        LogUtil.e("noteInfo is null");
                        return;
                    }

                    MsgRecorder.record(noteInfo, "msg_st_rcvd", "push");
                    
                    if (noteInfo == null) {
                        LogUtil.d("updateLastnotificationId noteInfo of dataHelper is null");
                    } else {
                        try {
                            // Only a delayed message that is neither recorded nor a duplicate
                            // updates the last notification id. The Throwable catch keeps a
                            // failure here from blocking display and ack.
                            boolean rule = noteInfo.getDelayToTime() > 0 && !msgRecord.isRecorded(noteInfo) && !msgRecord.isDuplicate(noteInfo);
                            if (rule) {
                                LogUtil.d("do updateLastnotificationId.");
                                dataHelper.updateLastNotificationId(noteInfo, noteInfo.getMsgInfo());
                            } else {
                                LogUtil.d("not updateLastnotificationId!");
                            }
                        } catch (Throwable e) {
                            LogUtil.printErr(e);
                        }
                    }
                    
                    // The same test decides scheduling: a delayed, unseen message is queued, and
                    // its alarm starts only if addDelayedMessage accepts it. Any other message,
                    // including one with zero delay, is shown now.
                    if (noteInfo.getDelayToTime() > 0 && !msgRecord.isRecorded(noteInfo) && !msgRecord.isDuplicate(noteInfo)) {

                        LogUtil.d("NotifierInfo received, msgId=" + noteInfo.getMsgInfo().getMsgKey() + " delayTime=" + TimeUtils.formatTime(noteInfo.getDelayToTime()));
                        
                        if (delayedMgr.addDelayedMessage(noteInfo)) {
                            delayedMgr.startCheckAlarmTimer2(1, noteInfo.getDelayOffset(), noteInfo);
                        }
                    } else {
                        // The action is the app's package name plus a fixed suffix, e.g.
                        // "com.example.app" gives "com.example.app.push.action.SHOW_NOTIFICATION".
                        String packageName = pushManager.context.getPackageName() + ".push.action.SHOW_NOTIFICATION";
                        dataHelper.showNotification(noteInfo, packageName);
                    }
                    PushSettingInfo settingInfo = new PushSettingInfo(pushManager.context);
                    // The ack goes out here only when the key or the sync data is empty. Otherwise
                    // the message is forwarded to sync, no ack is sent from this listener, and the
                    // delayed-queue trigger that sendAckResponse would do is repeated below.
                    if (TextUtils.isEmpty(noteInfo.getMsgInfo().getMsgKey()) || TextUtils.isEmpty(noteInfo.getSyncData())) {
                        sendAckResponse(noteInfo, delayedMgr, settingInfo, false);
                    } else {
                        LogUtil.d("push2sync have sync msg send to sync");
                        Sync2PushMsgReceiverImpl.sendMsgToSync(pushManager.context, noteInfo.getMsgInfo().getMsgKey(), noteInfo.getSyncData());
                        MsgRecorder.record(noteInfo, "msg_st_2_sync", "push");
                        boolean rule3 = settingInfo.isEnabled() && !delayedMgr.isEmpty();
                        if (rule3) {
                            delayedMgr.tryTriggerNotify();
                        }
                    }
                }
            }
        }
    }

}
