/*
 * Turns a local barcode-page broadcast into a callback to bound clients, doing the work on an
 * AsyncTask worker rather than in the receiver. Only intents whose action is
 * FILTER_NEW_BARCODE_PAGE_OPEN produce a notification; any other action is ignored.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class BarcodeNotifyTask extends AsyncTask<Object, Object, Object> {

	final BarcodeReceiver receiver;
	final Intent intent;

	BarcodeNotifyTask(BarcodeReceiver receiver, Intent intent) {
		super();
		this.receiver = receiver;
		this.intent = intent;
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if ("FILTER_NEW_BARCODE_PAGE_OPEN".equals(intent.getAction())) {
			LoggerFactory.getTraceLogger().debug("StandAloneService",
					"on receive NEW_BARCODE_PAGE_OPEN in service, call back to standalone");
			Bundle bundle = new Bundle();
			// Clients receive the same action name they used to ask for the notification, with no
			// other data.
			bundle.putString("ACTION_KEY", "ACTION_NOTIFY_BARCODE_PAGE_OPEN");
			receiver.service.notifyCallbacks(bundle);
		}
		return null;
	}
}
