/*
 * Reacts to three account broadcasts by resetting or preparing chat state; any other action falls
 * through every check and does nothing. On logout it stops pending sends and drops API
 * registrations. When login starts, it stops pending sends and repairs stored message status. On
 * login, it runs the init-command check and opens the chat database on a background executor.
 */
package com.alipay.mobile.chatsdk.broadcastrecv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.chatsdk.apiimpl.ChatApiMgr;
import com.alipay.mobile.chatsdk.apiimpl.InitStatusCheck;
import com.alipay.mobile.chatsdk.db.helper.ChatMsgDbHelper;
import com.alipay.mobile.chatsdk.db.init.ChatDbMsgStatus;
import com.alipay.mobile.chatsdk.msg.MsgSend;
import com.alipay.mobile.chatsdk.util.LogUtilChat;
import com.alipay.mobile.common.utils.LogCatUtil;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;

public class LogoutInBroadcastReceiver extends BroadcastReceiver {
	final static String LOGTAG = "chatsdk_"
			+ LogoutInBroadcastReceiver.class.getSimpleName();
	/**
	 * Created on the first login broadcast and reused for later login broadcasts handled by this
	 * same receiver instance.
	 */
	private InitStatusCheck initStatusCheck;

	public LogoutInBroadcastReceiver() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtilChat.d(LOGTAG,
				"onReceive: [ LogoutInBroadcastReceiver ] [ action="
						+ intent.getAction() + " ]");

		if ("com.alipay.security.logout".equals(intent.getAction())) {
			LogUtilChat.d(LOGTAG, "onReceive: [ SECURITY_LOGOUT ] ");

			clearChatEnv();
			return;
		}

		if ("com.alipay.security.startlogin".equals(intent.getAction())) {
			LogUtilChat.d(LOGTAG, "onReceive: [ SECURITY_START_LOGIN ] ");

			// Same send cancellation as on logout, but registrations are kept and stored message
			// statuses are repaired instead.
			MsgSend.getInstance().cancelAllSendingMsg();

			ChatDbMsgStatus.repairMsgStatus();

			return;
		}

		if ("com.alipay.security.login".equals(intent.getAction())) {
			LogUtilChat.d(LOGTAG, "onReceive: [SECURITY_LOGIN] ");

			// The null check keeps one InitStatusCheck per receiver instead of building a new one
			// for every login.
			if (null == initStatusCheck) {
				initStatusCheck = new InitStatusCheck();
			}
			initStatusCheck.checkInitCmdReceived();

			// open the database in the background ahead of use
			((TaskScheduleService) AlipayApplication.getInstance()
					.getMicroApplicationContext()
					.findServiceByInterface(
							TaskScheduleService.class.getName()))
					.acquireExecutor(ScheduleType.NORMAL).execute(
							new Runnable() {
								@Override
								public void run() {
									// Runs on an executor thread, so onReceive returns without
									// waiting for the database to open; an SQLiteException is only
									// logged and the login handling above is unaffected.
									try {
										ChatMsgDbHelper dbHelper = ChatMsgDbHelper
												.getInstance(AlipayApplication
														.getInstance()
														.getApplicationContext());
										dbHelper.getWritableDatabase();
									} catch (SQLiteException ex) {
										LogCatUtil.error(LOGTAG,
												"why still crash !!!", ex);
									}
								}
							});

			return;
		}
	}

	/**
	 * Logout cleanup: stops queued sends first, then calls ChatApiMgr.clearAllRegisters.
	 */
	private void clearChatEnv() {
		// cancel the pending send message tasks
		MsgSend.getInstance().cancelAllSendingMsg();

		ChatApiMgr.clearAllRegisters();
	}

}
