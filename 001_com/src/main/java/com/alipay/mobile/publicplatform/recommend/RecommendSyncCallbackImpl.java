/*
 * Receives recommend sync callbacks and moves each message off the callback thread onto the NORMAL
 * executor from TaskScheduleService. There, non-null messages are passed to the shared
 * RecommendRecv instance; commands are only logged.
 */
package com.alipay.mobile.publicplatform.recommend;

import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.concurrent.ThreadPoolExecutor;

public class RecommendSyncCallbackImpl implements ISyncCallback {

    public static final String LOGTAG                = "chatsdk_RecommendSyncCallbackImpl";

    /**
     * Executor acquired once, when this callback instance is constructed; all message handling for
     * this callback runs on it.
     */
    ThreadPoolExecutor pool = ((TaskScheduleService) AlipayApplication
    								.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()))
    									.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);              

    @Override
    public void onReceiveCommand(SyncCommand arg0) {
        LogUtilChat.i(LOGTAG, "onReceiveCommand: [ RecommendSyncCallbackImpl ]");

    }

    @Override
    public void onReceiveMessage(final SyncMessage syncMessage) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // The null check happens inside the task, so a null message still queues a task
                // that then does nothing.
                if(null != syncMessage){
                    LogUtilChat.i(LOGTAG, "onReceiveMessage: [ RecommendSyncCallbackImpl ]");
                    RecommendRecv.getInstance().processSyncMsg(syncMessage);
                }
            }
        });

    }

}
