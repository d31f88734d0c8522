/*
 * Receives sync commands and messages from the long-link service and passes each one to
 * RelationRecv on a pooled thread instead of the calling thread. The constructor gets a NORMAL
 * executor from the task schedule service. Both callbacks then submit a runnable that logs and
 * forwards the payload, so separate callbacks may run concurrently on that pool.
 */
package com.alipay.mobile.publicplatform.relation;

import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.util.concurrent.ThreadPoolExecutor;

public class RelationSyncCallbackImpl implements ISyncCallback {
	
	public static final String LOGTAG= "chatsdk_RelationSyncCallbackImpl";

	ThreadPoolExecutor pool = null;
	
	public RelationSyncCallbackImpl(){
		TaskScheduleService ts = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext()
				.findServiceByInterface(TaskScheduleService.class.getName());
		// The executor is fetched once per instance and shared by both callbacks.
		pool = ts.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
	}

	@Override
	public void onReceiveCommand(final SyncCommand command) {
		// The command is a final parameter so the runnable can still use it after this callback
		// returns.
		pool.execute(new Runnable(){
			@Override
			public void run() {
				LogUtilChat.i(LOGTAG, "onReceiveCommand: [ RelationSyncCallbackImpl ]");
				RelationRecv.getInstance().processSyncCmd(command);
			}
		});
		
	}

	@Override
	public void onReceiveMessage(final SyncMessage message) {
		pool.execute(new Runnable(){

			@Override
			public void run() {
				LogUtilChat.i(LOGTAG, "onReceiveMessage: [ RelationSyncCallbackImpl ]");
				RelationRecv.getInstance().processSyncMsg(message);
			}});
	}

}
