/*
 * Receives the ad service's reply to the tip request issued by AdRequestRunnable. A failure is
 * only logged. A success hands the space list to an AdContentTask, which calls back into
 * findTipObject to pick the tip and then notifies the owning service's clients.
 */
package com.alipay.android.phone.wallet.inwallet.service;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService.IAdGetSpaceInfoCallBack;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceInfo;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceObjectInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.android.phone.wallet.standalone.support.StandAloneLogger;

import java.util.List;

final class AdCallback implements IAdGetSpaceInfoCallBack {
	final StandAloneService service;

	AdCallback(StandAloneService service) {
		super();
		this.service = service;
		// never true; only keeps a reference to ClassVerifier
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Returns the first object of the first space whose code matches and whose object list is
	 * non-empty, or null when none matches. Any exception, such as a null list, is logged and also
	 * yields null. For example, spaces [other, tip with [a, b]] give a.
	 */
	static SpaceObjectInfo findTipObject(List<SpaceInfo> infos) {
		try {
			SpaceObjectInfo obj;
			for (SpaceInfo info : infos) {
				if (info != null && "barcodepay_title_desc".equals(info.spaceCode) // 虽然只有一个，但在这还是要验证一下
						&& info.spaceObjectList != null && info.spaceObjectList.size() > 0) {
					obj = info.spaceObjectList.get(0);
					return obj;
				}
			}
		} catch (Throwable e) {
			StandAloneLogger.getInstance();
			StandAloneLogger.logError("StandAloneService", "", e);
		}
		return null;
	}

	@Override
	public final void onFail(List<String> spaceCodes) {
		LoggerFactory.getTraceLogger().error("StandAloneService",
				"advertisementService.batchGetSpaceInfoByCode fail");
	}

	@Override
	public final void onSuccess(List<SpaceInfo> infos) {
		new AdContentTask(this, infos).execute();
	}
}
