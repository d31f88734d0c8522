/*
 * Receives pushed sync data from the long-link service and passes each chat message to MsgRecv on
 * a shared background executor, while commands are only logged. The executor is looked up once per
 * instance, when the field initializer runs, so the task schedule service must already be
 * available when this callback is constructed.
 */
package com.alipay.mobile.chatsdk.broadcastrecv;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.msg.MsgRecv;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.concurrent.ThreadPoolExecutor;

public class ChatSyncCallbackImpl implements ISyncCallback {

    final static String LOGTAG = "chatsdk_" + ChatSyncCallbackImpl.class.getSimpleName();

    int count = 0;

    /**
     * Acquired during construction; every message this instance receives is handled on this
     * NORMAL-type executor rather than on the thread that delivered it.
     */
    ThreadPoolExecutor pool = ((TaskScheduleService) AlipayApplication.getInstance()
        .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()))
        .acquireExecutor(ScheduleType.NORMAL);

    public ChatSyncCallbackImpl() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public void onReceiveCommand(SyncCommand syncCommand) {
        // nothing to do
        LogUtilChat.w(LOGTAG, "onReceiveCommand: [ ChatSyncCallbackImpl ]");
    }

    @Override
    public void onReceiveMessage(final SyncMessage syncMessage) {
        LogUtilChat.d(LOGTAG, "onReceiveMessage:  [ ChatSyncCallbackImpl ] [ syncMessage=" + syncMessage + " ]");

        pool.execute(new Runnable() {
            @Override
            public void run() {
                // A running total of messages handed to MsgRecv by this instance, bumped before
                // each hand-off, so the log shows 3 during the third message.
                count++;
                LogUtilChat.i(LOGTAG, "onReceiveMessage, sync Message count: whole "+count);
                MsgRecv.getInstance().recvChatMsgFromServer(syncMessage);
            }
        });

    }
}
