/*
 * Moves the ad request onto the background executor so the binder call in ActionHandler returns
 * without waiting. It asks the ad service for the given space codes and passes a fresh AdCallback
 * tied to the same service, which later delivers the result.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.util.List;

final class AdRequestRunnable implements Runnable {
	final StandAloneService standAloneService;
	final AdvertisementService adService;
	final List spaceCodes;

	AdRequestRunnable(StandAloneService standAloneService, AdvertisementService advertisementService, List spaceCodes) {
		super();
		this.standAloneService = standAloneService;
		this.adService = advertisementService;
		this.spaceCodes = spaceCodes;
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		// Each request gets its own AdCallback holding only the service reference, so concurrent
		// requests share no state beyond the service.
		adService.batchGetSpaceInfoByCode(spaceCodes, null, true, new AdCallback(standAloneService));
		StandAloneLogger.getInstance();
		StandAloneLogger.logDebug("StandAloneService", "invoke the AD module for Tip");
	}
}
