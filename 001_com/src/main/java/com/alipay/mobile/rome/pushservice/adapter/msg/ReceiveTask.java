/*
 * Captures a receiver, context and intent so one broadcast can be handled as a Runnable. Each call
 * to run forwards the same stored context and intent to the receiver's doReceive.
 */
package com.alipay.mobile.rome.pushservice.adapter.msg;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;

final class ReceiveTask implements Runnable {
	final Context context;
	final Intent intent;
	final AppActiveMsgReceiver receiver;

	ReceiveTask(AppActiveMsgReceiver receiver, Context context,
			Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		receiver.doReceive(context, intent);
	}
}
