/*
 * Listens for the barcode-page local broadcast registered by ActionHandler and hands each received
 * intent to a new BarcodeNotifyTask, keeping the receiver's own callback short.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.android.hackbyte.ClassVerifier;

final class BarcodeReceiver extends BroadcastReceiver {

	final StandAloneService service;

	BarcodeReceiver(StandAloneService service) {
		this.service = service;
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		new BarcodeNotifyTask(this, intent).execute();
	}
}
