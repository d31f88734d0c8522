/*
 * Builds the tip result on an AsyncTask worker thread and pushes it to every client registered
 * with the service. The bundle always carries ACTION_GET_TIP, so clients can tell it apart from
 * barcode notifications. KEY_TIP and KEY_TIP_URL are null when no matching space object was found,
 * but clients are still notified.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectInfo;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.util.List;

final class AdContentTask extends AsyncTask<Object, Object, Object> {
	final AdCallback callback;
	final List spaceInfos;

	AdContentTask(AdCallback callback, List infos) {
		super();
		this.callback = callback;
		this.spaceInfos = infos;
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		String content = null;
		String actionUrl = null;
		SpaceObjectInfo obj = AdCallback.findTipObject(spaceInfos);
		if (obj != null) {
			content = obj.content;
			actionUrl = obj.actionUrl;
		}
		StandAloneLogger.getInstance();
		StandAloneLogger.logDebug("StandAloneService", "on get ad success content " + content + " actionUrl" + actionUrl);
		Bundle bundle = new Bundle();
		bundle.putString("ACTION_KEY", "ACTION_GET_TIP");
		bundle.putString("KEY_TIP", content);
		bundle.putString("KEY_TIP_URL", actionUrl);
		// Runs on the background thread; notifyCallbacks synchronizes on the service, so this
		// delivery does not overlap a barcode notification.
		callback.service.notifyCallbacks(bundle);
		return null;
	}
}
