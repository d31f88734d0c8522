/*
 * Relays the sync-push broadcast to the application's own RecvMsgIntentService. Any other action
 * is ignored.
 */
package com.alipay.mobile.rome.pushservice.adapter.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.rome.pushservice.log.PushLogger;

/**
 * 同步消息接收器，接收同步推送消息广播并转发给消息服务。
 */

public class PushMessageSyncReceiver extends BroadcastReceiver {
	
	private static final String TAG = PushMessageSyncReceiver.class.getSimpleName();

	public PushMessageSyncReceiver() {
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.eg.android.AlipayGphone.push.action.SYNC_PUSH_MESSAGE".equals(action)) {
			try {
				Intent newIntent = new Intent();
				// The action and category are built from the running package name: package "a.b"
				// yields action "a.b.push.action.SYNC_PUSH_MESSAGE".
				newIntent.setAction(context.getPackageName() + ".push.action.SYNC_PUSH_MESSAGE");
				newIntent.addCategory(context.getPackageName());
				newIntent.setPackage(context.getPackageName());
				// setClassName makes the intent explicit, so only that service class inside this
				// package receives it.
				newIntent.setClassName(context.getPackageName(), "com.alipay.mobile.rome.pushservice.integration.RecvMsgIntentService");
				
				if (PushLogger.isEnabled()) {
					PushLogger.log(Log.INFO, "startSyncMessage() getAction:" + newIntent.getAction());
				}
				// All extras of the incoming broadcast are copied, so the service sees the same
				// payload.
				newIntent.putExtras(intent);
				context.startService(newIntent);
			} catch (Throwable t) {
				PushLogger.error("PushMessageSyncReceiver start service exception");
				PushLogger.logThrowable(t);
			}
		}
	}
}
