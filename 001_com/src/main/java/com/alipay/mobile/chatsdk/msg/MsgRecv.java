/*
 * Receives chat messages pushed over the sync long link and decodes each one. Depending on its st
 * status, it either stores and dispatches a new incoming message or updates the local status of a
 * message this client sent earlier. recvChatMsgFromServer splits a sync batch into
 * TunnelMessageDown records and passes each to processOneMsg. processOneMsg checks the required
 * fields, parses the payload with fastjson, fills a fresh ChatMessage with appId, userId and time,
 * and then branches. The status branches cancel the send timeout in MsgSend, rewrite the status
 * and mk through ChatMsgDbManager, and notify MsgEventDispatch; the new-message branch builds the
 * full record, may insert it, and then dispatches it.
 */
package com.alipay.mobile.chatsdk.msg;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.MessagePayload;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.model.TunnelMessageDown;
import com.alipay.mobile.chatsdk.service.SyncServiceHelper;
import com.alipay.mobile.chatsdk.util.LifeAppUtils;
import com.alipay.mobile.chatsdk.util.LogAgent;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.sql.SQLException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the only state kept between calls is the count field, and each message
 * gets its own ChatMessage.
 */
public class MsgRecv {

    /**
     * The tag is built from the simple class name, giving chatsdk_MsgRecv.
     */
    private final String LOGTAG = "chatsdk_" + MsgRecv.class.getSimpleName();
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static MsgRecv instance = null;

    private MsgRecv() {

    }

    /**
     * The outer null test avoids locking once the instance exists; the inner test under the class
     * lock stops two threads that both saw null from creating two instances.
     */
    public static MsgRecv getInstance() {
        if (instance == null) {
            synchronized (MsgRecv.class) {
                if (instance == null) {
                    instance = new MsgRecv();
                }
            }
        }
        return instance;
    }

    /**
     * 解析一个消息并按st分发处理
     * 1、st:1 新消息
     * 2、st:2 消息发送成功
     * 3、st:3 消息敏感
     * 4、st:4 消息发送失败
     */
    private void processOneMsg(TunnelMessageDown tunnelMessageDown, boolean hasmore) {
        LogUtilChat.d(LOGTAG, "processOneMsg:");
        // count is never reset, so the logged figure is the total handled since the instance was
        // created, including messages dropped further down.
        count++;
        LogUtilChat.i(LOGTAG, "onReceiveMessage, sync Message count:" + count);

        // toId is overwritten by recvChatMsgFromServer with the sync userId; a message missing
        // toId, st or appId cannot be routed, so it is logged and dropped.
        if (TextUtils.isEmpty(tunnelMessageDown.toId) || TextUtils.isEmpty(tunnelMessageDown.st)
                || TextUtils.isEmpty(tunnelMessageDown.appId)) {
            LogUtilChat.e(LOGTAG, "recvMsgFromServer" + "[ toId=" + tunnelMessageDown.toId + " ]" + "[ st=" + tunnelMessageDown.st + " ]" + "[ appId="
                    + tunnelMessageDown.appId + " ]");
            return;
        }

        ChatMessage recvMsg = new ChatMessage();

        MessagePayload msgPayload;
        try {
            LogUtilChat.i(LOGTAG, "recvMsg : " + tunnelMessageDown.pl);
            // If fastjson cannot parse the payload, the whole message is dropped, even for st 2 to
            // 4, whose handlers never read the payload.
            msgPayload = JSON.parseObject(tunnelMessageDown.pl, MessagePayload.class);
        } catch (Exception e) {
            LogUtilChat.w(LOGTAG, "recvMsgFromServer:[ parseObject MessagePayload failed ]");
            return;
        }
        recvMsg.hasMore = hasmore;
        recvMsg.appId = tunnelMessageDown.appId;
        recvMsg.userId = tunnelMessageDown.toId;
        // mct is in milliseconds and 0 means it is absent; for example, mct 0 gives the local
        // receive time, while mct 5000 gives five seconds past the epoch.
        if (tunnelMessageDown.mct == 0) { //没有mct时取本地时间
            recvMsg.mct = new Date();
        } else {
            recvMsg.mct = new Date(tunnelMessageDown.mct);
        }
        // An st outside 1 to 4 matches no branch, and the message is silently ignored.
        if (TextUtils.equals(tunnelMessageDown.st, "1")) {  //新消息
            processOneMsgSt1(tunnelMessageDown, recvMsg, msgPayload);
        } else if (TextUtils.equals(tunnelMessageDown.st, "2")) {//st 2 发送成功
            processOneMsgSt2(tunnelMessageDown, recvMsg);
        } else if (TextUtils.equals(tunnelMessageDown.st, "3")) {//st 3 敏感消息
            processOneMsgSt3(tunnelMessageDown, recvMsg);
        } else if (TextUtils.equals(tunnelMessageDown.st, "4")) {
            processOneMsgSt4(tunnelMessageDown, recvMsg);
        }
    }

    /**
     * Promotes a sent message from sending to success and records the server mk on it.
     */
    private void processOneMsgSt2(TunnelMessageDown tunnelMessageDown, ChatMessage recvMsg) {
        LogUtilChat.i(LOGTAG, "processOneMsgSt2:[ message status # st:2 ]");
        // mId must be two digit runs joined by a pipe, such as 12|345; anything else is rejected
        // before MsgHelper extracts the local id from it.
        if (!TextUtils.isEmpty(tunnelMessageDown.mId) && tunnelMessageDown.mId.matches("\\d+\\|\\d+")) {
            // The timeout is cancelled before the status check, so even a late or duplicate ack
            // stops the pending timeout.
            MsgSend.getInstance().cancelSendMsg(tunnelMessageDown.mId); //发送成功，取消发送超时
            int miMsgmId = Integer.parseInt((MsgHelper.getMsgmIdbyTunnelmId(tunnelMessageDown.mId)));
            ChatMessage chatMessage = ChatMsgDbManager.getInstance().chatQueryMsgByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId);
            // Only a message still marked sending is promoted, so a success ack arriving after the
            // message was marked fail or sensitive cannot overwrite that status.
            if (!TextUtils.equals(chatMessage.msgStatus, "sending")) {
                LogUtilChat.w(LOGTAG, "processOneMsgSt2: [ msg already mark failed or success ] [ msg status do not send ]");
                return;
            }
            // Status and mk are written by two separate calls, and the UI is notified only after
            // both have run.
            ChatMsgDbManager.getInstance().chatSetMsgStatusByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId, "success"); //更新DB 发送成功
            ChatMsgDbManager.getInstance().chatSetMsgMkByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId, tunnelMessageDown.mk); //更新msgMk

            MsgEventDispatch.getInstance().dispathMsgStatus(tunnelMessageDown.appId, String.valueOf(miMsgmId),
                                                            "success"); //通知发送成功，更新界面
        } else {
            LogUtilChat.e(LOGTAG, "processOneMsgSt2: [  mId invalid  ][ tunnelMsg.mId=" + tunnelMessageDown.mId + " ]");
        }
    }

    /**
     * Marks a sent message sensitive and stores mk and ext on it; unlike st 2, it proceeds from
     * any status except fail, so a message already marked success can still become sensitive.
     */
    private void processOneMsgSt3(TunnelMessageDown tunnelMessageDown, ChatMessage recvMsg) {
        LogUtilChat.i(LOGTAG, "processOneMsgSt3:[ message status # st:3 ]");
        if (!TextUtils.isEmpty(tunnelMessageDown.mId) && tunnelMessageDown.mId.matches("\\d+\\|\\d+")) {
            MsgSend.getInstance().cancelSendMsg(tunnelMessageDown.mId); //取消发送超时
            int miMsgmId = Integer.parseInt((MsgHelper.getMsgmIdbyTunnelmId(tunnelMessageDown.mId)));

            ChatMessage chatMessage = ChatMsgDbManager.getInstance().chatQueryMsgByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId);
            if (TextUtils.equals(chatMessage.msgStatus, "fail")) {
                LogUtilChat.w(LOGTAG, "processOneMsgSt3: [ msg already mark failed ] [ msg status do not send ]");
                return;
            }
            ChatMsgDbManager.getInstance().chatSetMsgStatusByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId,
                                                                        "sensitive"); //更新DB 敏感
            ChatMsgDbManager.getInstance().chatSetMsgMkByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId, tunnelMessageDown.mk);   //更新msgMk
            // Of the status branches, only st 3 saves the server ext on the stored message.
            ChatMsgDbManager.getInstance().chatSetMsgExtByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId, tunnelMessageDown.ext);
            //通知消息状态，更新界面
            MsgEventDispatch.getInstance().dispathMsgStatus(tunnelMessageDown.appId, String.valueOf(miMsgmId),
                                                            "sensitive");

        } else {
            LogUtilChat.e(LOGTAG, "processOneMsgSt3: [ mId invalid ][ tunnelMsg.mId=" + tunnelMessageDown.mId + " ]");
        }
    }

    /**
     * Marks a sent message failed; it skips only when the status is already fail, so sending,
     * success and sensitive are all overwritten.
     */
    private void processOneMsgSt4(TunnelMessageDown tunnelMessageDown, ChatMessage recvMsg) {
        LogUtilChat.i(LOGTAG, "processOneMsgSt4:[ message status # st:4 ]");
        if (!TextUtils.isEmpty(tunnelMessageDown.mId) && tunnelMessageDown.mId.matches("\\d+\\|\\d+")) {
            MsgSend.getInstance().cancelSendMsg(tunnelMessageDown.mId); //发送失败，取消发送超时
            int miMsgmId = Integer.parseInt((MsgHelper.getMsgmIdbyTunnelmId(tunnelMessageDown.mId)));

            ChatMessage chatMessage = ChatMsgDbManager.getInstance().chatQueryMsgByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId);
            if (TextUtils.equals(chatMessage.msgStatus, "fail")) {
                LogUtilChat.w(LOGTAG, "processOneMsgSt3: [ msg already mark failed or success or sensitive ] [ msg status do not send ]");
                return;
            }
            ChatMsgDbManager.getInstance().chatSetMsgStatusByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId,
                                                                        "fail"); //更新DB 发送失败
            ChatMsgDbManager.getInstance().chatSetMsgMkByLocalMsgId(recvMsg.userId, recvMsg.appId, miMsgmId, tunnelMessageDown.mk);   //更新msgMk
            //通知发送失败，更新界面
            MsgEventDispatch.getInstance().dispathMsgStatus(tunnelMessageDown.appId, String.valueOf(miMsgmId), "fail");

        } else {
            LogUtilChat.e(LOGTAG, "processOneMsgSt4: [ mId invalid ][ tunnelMsg.mId=" + tunnelMessageDown.mId + " ]");
        }
    }

    /**
     * Filters unwanted senders and detects echoes of messages the user sent from another device.
     * It then copies the payload fields, derives the read state, box and send type, stores the
     * message unless its type is list-only, and dispatches it.
     */
    public void processOneMsgSt1(TunnelMessageDown tunnelMessageDown, ChatMessage recvMsg, MessagePayload msgPayload) {
        LogUtilChat.i(LOGTAG, "processOneMsgSt1:[ new message # st:1 ]");
        // The message is not processed further without an mk.
        if (TextUtils.isEmpty(tunnelMessageDown.mk)) { //没有mk，丢弃该消息
            LogUtilChat.w(LOGTAG, "processOneMsgSt1" + "[ msg mk is null ]" + "[ mk=" + tunnelMessageDown.mk + " ]");
            return;
        }
        recvMsg.msgDirection = "r";//设置收消息
        recvMsg.toId = msgPayload.mFrom;
        recvMsg.pluginType = msgPayload.pluginType;
        // 代发消息过滤
        if (StringUtils.equalsIgnoreCase("ALIPAY_MSG", recvMsg.toId)) {
            return;
        }
        if (StringUtils.equals("2014120100018252", recvMsg.toId)) {
            return;
        }
        //ext中带mFrom时为本人发出的消息
        recvMsg.ext = tunnelMessageDown.ext;
        // When ext carries a non-empty mFrom, direction becomes s and toId becomes that mFrom
        // value, so the conversation is keyed by the other party rather than the sender.
        if (!TextUtils.isEmpty(recvMsg.ext) && !TextUtils.isEmpty(tunnelMessageDown.mId)) {
            try {
                JSONObject jsonObject = new JSONObject(recvMsg.ext);
                String session_frommid = jsonObject.optString("mFrom");
                if (session_frommid != null && !session_frommid.isEmpty()) {
                    recvMsg.msgDirection = "s";
                    recvMsg.toId = session_frommid;
                    String miMsgmId = MsgHelper.getMsgmIdbyTunnelmId(tunnelMessageDown.mId);
                    if (!TextUtils.isEmpty(miMsgmId)) { //本地已有该消息时不重复处理
                        try {
                            ChatMessage chatMessage = ChatMsgDbManager.getInstance().chatQueryMsgByLocalMsgId(recvMsg.userId, recvMsg.appId,
                                                                                                              Integer.parseInt(miMsgmId));
                            // A local row for this id with the same bTime means the message was
                            // stored when this device sent it, so the synced copy is dropped
                            // instead of duplicated; a null row or a different bTime lets it
                            // continue as a message sent from elsewhere.
                            if (chatMessage != null && chatMessage.bTime == msgPayload.bTime) { //在同一个设备上
                                LogUtilChat.w(LOGTAG, "processOneMsgSt1: [ msg is already in this device ] ");
                                return;
                            }
                        } catch (Exception e) {
                            // Any failure here, including a non-numeric id, drops the message
                            // rather than risk storing a duplicate.
                            LogUtilChat.e(LOGTAG, "processOneMsgSt1: [ ext ] [ Exception=" + e + " ]");
                            return;
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed ext JSON drops the whole message.
                LogUtilChat.e(LOGTAG, "processOneMsgSt1: [ JSONException=" + e + " ]");
                return;
            }

        }


        //协议字段
        recvMsg.mk = tunnelMessageDown.mk;
        recvMsg.isSc = tunnelMessageDown.isSc;

        //消息payLoad可变字段
        recvMsg.mSum = msgPayload.mSum;
        recvMsg.mType = msgPayload.mType;
        recvMsg.mExt = msgPayload.mExt;
        recvMsg.bTime = msgPayload.bTime;
        recvMsg.bMsgId = msgPayload.bMsgId;
        recvMsg.isP = msgPayload.isP;
        recvMsg.mData = msgPayload.mData;
        // Incoming messages are stored as success; the sending, fail and sensitive states are only
        // set by the status branches.
        recvMsg.msgStatus = "success";
        recvMsg.mBox = msgPayload.mBox;
        recvMsg.isMsgProxySend = msgPayload.isMsgProxySend;
        recvMsg.publicBizType = msgPayload.publicBizType;
        recvMsg.lifeTemplateId = msgPayload.lifeTemplateId;
        recvMsg.isLifeData = msgPayload.isLifeData;
        recvMsg.contentId = msgPayload.contentId;

        // 查询是否有免打扰的开关
        FollowAccountBaseInfo followInfo = null;
        // If the lookup fails, followInfo stays null, and the later checks treat the account as
        // unknown: no filtering, read state taken from isSc, and mBox left as received.
        try {
            followInfo = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfo(recvMsg.userId,
                                                                                              recvMsg.toId);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(LOGTAG, "processOneMsgSt1: [ 查询免打扰开关出错 ]",
                                                 e);
        }
        // 新浪过滤开关
        if (followInfo != null) {
            // The message is dropped only when the followed account's own pluginType is sina_news
            // and acceptMsg is off; the message's pluginType is not checked here.
            if (!followInfo.acceptMsg && TextUtils.equals(followInfo.pluginType, "sina_news")) {
                LoggerFactory.getTraceLogger().debug(LOGTAG, " user set acceptMsg is false ,return,直接丢弃消息");
                return;
            }
        }
        if (TextUtils.equals(recvMsg.pluginType, "sina_news")) {
            if (recvMsg.mSum != null) {
                // For sina_news messages, every [video] marker is removed from the summary text.
                recvMsg.mSum = recvMsg.mSum.replace("[video]", "");
            }
        }
        // 根据免打扰开关和isSc设置已读状态
        if (followInfo != null && !followInfo.disturb) {
            recvMsg.isRead = "y";
            recvMsg.reserv2 = "y";
        } else {
            if (TextUtils.equals(recvMsg.isSc, "1")) {
                recvMsg.isRead = "y";
                recvMsg.reserv2 = "y";
            } else {
                recvMsg.isRead = "n";
                recvMsg.reserv2 = "n";
            }
        }

        // The ppchat fallback for mBox applies only to known accounts whose bizType is not life;
        // life accounts and unknown accounts keep an empty mBox.
        if (followInfo != null && !LifeAppUtils.bizTypeComparedToLife(followInfo.bizType)) {
            if (TextUtils.isEmpty(recvMsg.mBox)) {  //新消息没有mBox且非生活号时，赋值ppchat
                recvMsg.mBox = "ppchat";
            }
        }

        // img, img_ext and text are forced to single whatever the payload says; other types take
        // mSendType from the payload, which may be null.
        if(TextUtils.equals("img", recvMsg.mType) || 
                TextUtils.equals("img_ext", recvMsg.mType) || 
                TextUtils.equals("text", recvMsg.mType)){
            recvMsg.reserv1 = "single";
            recvMsg.mSendType = "single";// 收到普通消息
        }else {
            recvMsg.reserv1 = msgPayload.mSendType;
            recvMsg.mSendType = msgPayload.mSendType;
        }

        recvMsg.localTime = new Date();

        // A payload readed of y or true overrides isRead, keeping its letter case as sent, for
        // example TRUE; reserv2 keeps the value derived above.
        if ("y".equalsIgnoreCase(msgPayload.readed) || "true".equalsIgnoreCase(msgPayload.readed)) {
            recvMsg.isRead = msgPayload.readed;
        }

        // 入口判断,isP=n的消息，只需要更新到列表，不落库
        if (msgPayload.isP != null && TextUtils.equals(msgPayload.isP, "n")) {
        } else if (recvMsg.mType != null && recvMsg.mType.equalsIgnoreCase("recall")) {
        } else if (recvMsg.mType != null && LifeAppUtils.bizTypeComparedToLife(recvMsg.publicBizType)
            && recvMsg.mType.equalsIgnoreCase("image-htable")) {
        } else if (recvMsg.mType != null && LifeAppUtils.bizTypeComparedToLife(recvMsg.publicBizType)
            && recvMsg.mType.equalsIgnoreCase("notify-text")) {
        } else {
            //插入消息
            if (ChatMsgDbManager.getInstance().chatGetMaxMid() == 0) {
                // When chatGetMaxMid returns 0, mId is preset to 50000 before the insert; either
                // way, the id returned by chatInsertMsg replaces it below.
                recvMsg.mId = 50000;//首条消息的mId从50000开始
            }
            long insertId = ChatMsgDbManager.getInstance().chatInsertMsg(recvMsg);
            // A negative insert result stops processing before dispatch, so a failed insert never
            // reaches MsgEventDispatch.
            if (insertId < 0) {
                LogUtilChat.w(LOGTAG, "processOneMsgSt1:[ 接收到的新消息入库失败 ]");
                return;
            }
            recvMsg.mId = (int) insertId;
        }
        // Messages taken by the empty branches above (isP n, recall, and life-type image-htable or
        // notify-text) keep their default mId and are still dispatched, reaching the list without
        // a database row.
        LogAgent.UC_FWC_151025_02(recvMsg.toId);
        MsgEventDispatch.getInstance().dispathMsg(recvMsg);
    }

    /**
     * Running total increased once per processOneMsg call and used only in the log line.
     */
    int count = 0; //记录同步消息的条数

    /**
     * Entry point for one sync message, whose msgData holds a batch of tunnel messages for a
     * single user.
     */
    public void recvChatMsgFromServer(SyncMessage syncMessage) {
        LogUtilChat.i(LOGTAG, "recvChatMsgFromServer:[ syncMessage=" + syncMessage + " ]");

        String msgData = syncMessage.msgData;
        boolean hasmore = syncMessage.hasMore;

        // The finally block reports receipt to SyncServiceHelper whatever happens in parsing or
        // processing, so even a batch that is not a valid JSON array is acknowledged.
        try {
            JSONArray jsonArray = new JSONArray(msgData);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    TunnelMessageDown tunnelMessageDown = JSON.parseObject(jsonArray.getString(i), TunnelMessageDown.class);
                    // The server-side toId is replaced with the sync userId, which later becomes
                    // the ChatMessage userId used for database lookups.
                    tunnelMessageDown.toId = syncMessage.userId;
                    // Only the last item carries the batch's hasMore; earlier items get true
                    // because more follow in the same batch. For example, three items with hasMore
                    // false yield true, true, false.
                    if (i == jsonArray.length() - 1) {
                        processOneMsg(tunnelMessageDown, hasmore); //最后一条消息使用同步的hasMore
                    } else {
                        processOneMsg(tunnelMessageDown, true); //中间的消息hasMore置为true
                    }
                } catch (Exception e) {
                    // A bad item is logged and skipped, and the rest of the batch continues.
                    LogUtilChat.e(LOGTAG, "recvMsgFromServer" + "[ parseObject TunnelMessageDown failed ]"
                            + "[ Excetion=" + e + " ]");
                }
            }
        } catch (Exception e) {
            LogUtilChat.e(LOGTAG, "recvMsgFromServer" + "[ parseObject TunnelMessageDown failed ]"
                    + "[ Excetion=" + e + " ]");
        } finally {
            //上报消息已接收
            SyncServiceHelper.reportMsgReceived(syncMessage.userId, syncMessage.id);
        }
    }
}
