/*
 * Turns a ChatMessage into a TunnelMessageUp and resends it on a shared scheduled executor until
 * it is cancelled or runs out of attempts. sendMsg builds the tunnel message and passes it to
 * submitMsg. submitMsg schedules a MsgSendTask at a fixed rate and records the task's future in a
 * static map keyed by the tunnel id. sendMsg checks that map to skip ids already in flight, the
 * cancel methods remove entries from it, and isTaskEmpty reports whether any entries remain.
 */
package com.alipay.mobile.chatsdk.msg;

import com.alibaba.fastjson.JSON;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.MessagePayload;
import com.alipay.mobile.chatsdk.model.TunnelMessageUp;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 发送消息
 */
public class MsgSend {
    static final String LOGTAG = "chatsdk_" + MsgSend.class.getSimpleName();

    private static volatile ScheduledExecutorService mExecutorService;
    /**
     * The map is static, so every MsgSend shares it. An id stays in it from scheduling until
     * cancelSendMsg removes it, and MsgSendTask also calls cancelSendMsg when it gives up.
     */
    private static final ConcurrentHashMap<String, ScheduledFuture<?>> mLocalMsgIdMap = new ConcurrentHashMap<>();
    private static volatile MsgSend mInstance = null;

    /**
     * Locks the class on every call, so at most one instance is ever created, even when several
     * threads call this first.
     */
    public static MsgSend getInstance() {
        synchronized (MsgSend.class) {
            if (mInstance == null) {
                mInstance = new MsgSend();
            }
            return mInstance;
        }
    }

    private static final int MSG_RETRY_INTVL = 4; // seconds between retransmits
    private static final int MSG_RETRY_TIMES = 5; // send attempts before the message is marked failed


    private MsgSend() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    public static boolean isTaskEmpty() {
        return MsgSend.mLocalMsgIdMap.isEmpty();
    }

    private void submitMsg(TunnelMessageUp tunnelMsg) {

        submitMsg(tunnelMsg, MSG_RETRY_INTVL, MSG_RETRY_TIMES);
    }

    /**
     * With the defaults the task runs at once and then every 4 seconds. Runs 1 to 5 send the
     * message, and run 6, at 20 seconds, marks it failed and cancels itself.
     */
    private void submitMsg(TunnelMessageUp tunnelMsg, int timeIntvl, int tryTimes) {
        synchronized (this) {
            String logInfo = "submitMsg:[ timeIntvl=" + timeIntvl + " ][ tryTimes=" + tryTimes + " ][ TunnelMessageUp=" + tunnelMsg + " ]";

            LogUtilChat.d(LOGTAG, logInfo);

            MsgSendTask msgSendTask = new MsgSendTask(this, tunnelMsg, tryTimes);

            // The executor is taken from the framework's TaskScheduleService on first use and is
            // reused from the static field after that.
            if (MsgSend.mExecutorService == null) {
                //获取调度执行器
                LogUtilChat.w(LOGTAG, "submitMsg:[ newSingleThreadScheduledExecutor restart" + "]");

                TaskScheduleService scheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext()
                        .findServiceByInterface(TaskScheduleService.class.getName());
                mExecutorService = scheduleService.acquireScheduledExecutor();
            }

            LogUtilChat.w(LOGTAG, "submitMsg:[ newSingleThreadScheduledExecutor restart" + "]" + mExecutorService.isShutdown() + "," + mExecutorService.isTerminated());
            try {
                ScheduledFuture<?> future = mExecutorService.scheduleAtFixedRate(msgSendTask, 0, timeIntvl, TimeUnit.SECONDS);
                // If scheduling throws, the error is only logged and no map entry is made, so a
                // later sendMsg with the same id will schedule it again.
                MsgSend.mLocalMsgIdMap.put(tunnelMsg.mId, future);
            } catch (Exception e) {

                String errInfo = "submitMsg: [ scheduleAtFixedRate ] [ Exception=" + e + " ]";
                LogUtilChat.e(LOGTAG, errInfo);
            }
        }
    }

    public synchronized void cancelAllSendingMsg() {
        LogUtilChat.i(LOGTAG, "cancelAllSendingMsg:");

        // cancelSendMsg can remove entries during this loop because ConcurrentHashMap iterators
        // are weakly consistent. The clear that follows drops anything left, including entries
        // skipped when no executor exists.
        if (MsgSend.mExecutorService != null) {
            for (Map.Entry<String, ScheduledFuture<?>> tunnelmIdSendHandl : MsgSend.mLocalMsgIdMap.entrySet()) {
                cancelSendMsg(tunnelmIdSendHandl.getKey());
            }
        }
        MsgSend.mLocalMsgIdMap.clear();
    }

    public void cancelSendMsg(String tunnelmId) {

        LogUtilChat.i(LOGTAG, "cancelSendMsg: [ tunnelmId=" + tunnelmId + " ]");
        ScheduledFuture<?> scheduleMsgSendHandl = MsgSend.mLocalMsgIdMap.get(tunnelmId);
        if (scheduleMsgSendHandl != null) {
            // cancel(false) lets a run already in progress finish but stops any later runs.
            scheduleMsgSendHandl.cancel(false);
            MsgSend.mLocalMsgIdMap.remove(tunnelmId);
        }
    }

    public void sendMsg(ChatMessage chatMsg) {
        synchronized (this) {
            TunnelMessageUp tunnelMsg = new TunnelMessageUp();
            MessagePayload messagePayload = new MessagePayload();
            messagePayload.mSum = chatMsg.mSum;
            messagePayload.mType = chatMsg.mType;
            messagePayload.mExt = chatMsg.mExt;
            messagePayload.bTime = chatMsg.bTime;
            messagePayload.isP = chatMsg.isP;
            messagePayload.mData = chatMsg.mData;
            messagePayload.mFrom = chatMsg.userId;

            tunnelMsg.appId = chatMsg.appId;
            // MsgHelper derives the tunnel id from the chat message, and that id is the key used
            // for duplicate checks and cancellation.
            tunnelMsg.mId = MsgHelper.makeTunnelmId(chatMsg);

            // When a shop id is present the recipient becomes toId##shopId; for example, toId "u1"
            // and shopId "s9" give "u1##s9".
            if (chatMsg.shopId != null){
                tunnelMsg.toId = chatMsg.toId + "##" + chatMsg.shopId;
            } else {
                tunnelMsg.toId = chatMsg.toId;
            }
            tunnelMsg.pl = JSON.toJSONString(messagePayload);

            String logInfo = "sendMsg: [ tunnelMsg=" + tunnelMsg + " ]";

            LogUtilChat.i(LOGTAG, logInfo);

            // This check runs under the same lock as submitMsg, so two concurrent sends of one
            // message schedule only one task.
            if (MsgSend.mLocalMsgIdMap.containsKey(tunnelMsg.mId)) {
                logInfo = "sendMsg: already in sending[ tunnelMsg=" + tunnelMsg + " ]";
                LogUtilChat.w(LOGTAG, logInfo);
            } else {
                submitMsg(tunnelMsg);
            }
        }
    }
}
