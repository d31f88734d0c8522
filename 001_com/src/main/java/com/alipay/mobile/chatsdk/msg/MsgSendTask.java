/*
 * A Runnable that MsgSend's scheduler runs repeatedly. Each run up to the attempt limit resends
 * the same JSON. The first run past the limit stores and dispatches a "fail" status, then cancels
 * its own schedule.
 */
package com.alipay.mobile.chatsdk.msg;

import com.alibaba.fastjson.JSON;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.model.TunnelMessageUp;
import com.alipay.mobile.chatsdk.service.SyncServiceHelper;
import com.alipay.mobile.chatsdk.util.LogUtilChat;

class MsgSendTask implements Runnable {
    final MsgSend msgSend;
    TunnelMessageUp tunnelMsg;
    int tryTimes;
    /**
     * Counts runs so far. Only run reads and increments it, and fixed-rate executions of one task
     * never overlap.
     */
    int cnt;
    String msgJson;

    public MsgSendTask(MsgSend msgSend, TunnelMessageUp tunnelMsg, int tryTimes) {

        this.msgSend = msgSend;
        this.tunnelMsg = tunnelMsg;
        this.tryTimes = tryTimes;
        this.cnt = 0;

        // The message is serialized once here, so every attempt sends identical text.
        msgJson = JSON.toJSONString(tunnelMsg);
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void run() {

        String logInfo = "MsgSendTask#run:[ tryTimes=" + tryTimes + " ][ cnt=" + cnt + " ][ msgJson=" + msgJson + " ]";

        LogUtilChat.d(MsgSend.LOGTAG, logInfo);

        if (cnt++ >= tryTimes) {

            // The local id taken from the tunnel id must parse as an int; otherwise
            // Integer.valueOf throws before the status is updated.
            int msgmId = Integer.valueOf(MsgHelper.getMsgmIdbyTunnelmId(tunnelMsg.mId));
            //db更新发送状态
            ChatMsgDbManager.getInstance().chatSetMsgStatusByLocalMsgId(msgmId, "fail");

            //分发给上层app更新status
            MsgEventDispatch.getInstance().dispathMsgStatus(tunnelMsg.appId, MsgHelper.getMsgmIdbyTunnelmId(tunnelMsg.mId), "fail");
            msgSend.cancelSendMsg(tunnelMsg.mId);
        } else {
            SyncServiceHelper.sendMsg(msgJson);
        }
    }

}
