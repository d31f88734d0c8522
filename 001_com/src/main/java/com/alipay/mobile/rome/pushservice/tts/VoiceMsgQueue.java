/*
 * Process-wide FIFO of PushMsgModel messages waiting to be spoken, held in a static unbounded
 * LinkedBlockingQueue. enqueue adds models with non-empty content. pollNextContent hands out the
 * oldest content and records a play behaviour event. hasPending tells callers whether anything is
 * waiting.
 */
package com.alipay.mobile.rome.pushservice.tts;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.utils.StringUtils;

import java.util.concurrent.LinkedBlockingQueue;

public final class VoiceMsgQueue {
    private static LinkedBlockingQueue<PushMsgModel> queue = new LinkedBlockingQueue<>();

    public static String pollNextContent() {

        // A null from poll means another thread drained the queue after the check, so the loop
        // tests again.
        while(hasPending()) {
            PushMsgModel msg = queue.poll();
            if(null != msg) {
                String msgContent = msg.getContent();
                LoggerFactory.getTraceLogger().info("VoiceMsgQueueUtils", "playMsg = " + msgContent);
                String msgId = msg.getMsgID();
                // The play-success event is logged when the message is taken from the queue, not
                // when it is heard.
                Behavor behavor = new Behavor();
                behavor.setSeedID("PUSH_VOICE_PLAY");
                behavor.setParam1(msgId);
                behavor.setParam2("PLAY_VOICE_SUCCESS");
                LoggerFactory.getBehavorLogger().event("event", behavor);
                return msgContent;
            }
        }
        return null;
    }


    public static void enqueue( PushMsgModel pushMsgModel) {
        try {
            // A null model throws NullPointerException here, and it is only logged.
            // queue.offer(null) below then throws out of enqueue.
            if(StringUtils.isEmpty(pushMsgModel.getContent())) {
                return;
            }

            LoggerFactory.getTraceLogger().info("VoiceMsgQueueUtils", "put message-content:" + pushMsgModel.getContent() + "message-receiverTime:" + pushMsgModel.getReciveTime());
        } catch (Exception et) {
            LoggerFactory.getTraceLogger().error("VoiceMsgQueueUtils", et);
        }
        if(queue == null) {
            queue = new LinkedBlockingQueue<>();
        }
        queue.offer(pushMsgModel);
    }

    public static boolean hasPending() {
        return queue != null && !queue.isEmpty() ? true : false;
    }
}
