/*
 * Marks chat messages left in the sending state as failed, at most once per process, on a
 * background executor. repairMsgStatus flips a static flag under a class lock, so only the first
 * caller schedules the work. The task first captures the sending messages, then runs the bulk
 * status update. Only if that update reports a non-negative result does it dispatch a "fail"
 * status event for each captured message.
 */
package com.alipay.mobile.chatsdk.db.init;

import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.List;

public class ChatDbMsgStatus {
    static final String LOGTAG = "chatsdk_" + ChatDbMsgStatus.class.getSimpleName();
    /**
     * Set before the task is scheduled, so it stays true even if the task later fails, and every
     * later call returns early.
     */
    private static volatile boolean isRepaired = false;


    public static void repairMsgStatus() {
        LogUtilChat.d(LOGTAG, "repairMsgStatus: [ set msg status sending to fail ] ");
        // The check and the set share one lock so two concurrent callers cannot both get past it.
        synchronized (ChatDbMsgStatus.class) {
            if (isRepaired) {
                LogUtilChat.i(LOGTAG, "repairMsgStatus: [ already repaired ] ");
                return;
            }
            isRepaired = true;
        }
        final TaskScheduleService service = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        service.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(new Runnable() {
            @Override
            public void run() {
                List<ChatMessage> sendingMsgs = null;
                // The query must run before the bulk update, because after the update the messages
                // are no longer in the sending state and could not be listed for the events below.
                sendingMsgs = ChatMsgDbManager.getInstance().chatQuerySendingMsg();
                if (sendingMsgs != null && sendingMsgs.size() > 0){
                    int res = ChatMsgDbManager.getInstance().chatClearAllMsgSendigStatusToFail();
                    // A negative result counts as a failed update, and no events are dispatched
                    // for changes that were not stored.
                    if (res < 0){
                        LogUtilChat.e(LOGTAG, "repairMsgStatus: [ failed: set msg status sending to fail ] ");
                    } else{
                        for (ChatMessage msg : sendingMsgs) {
                            MsgEventDispatch.getInstance().dispathMsgStatus(msg.appId, String.valueOf(msg.mId), "fail");
                        }
                    }
                }
            }
        });
    }
}
