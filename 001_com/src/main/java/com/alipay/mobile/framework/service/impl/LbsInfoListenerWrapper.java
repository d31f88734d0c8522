/*
 * Adapts proxy callbacks for LBSInfoServiceImpl's one-shot and continuous requests. Failures pass
 * the proxy's code straight to the caller's listener. Each update goes through buildLocation, so a
 * null fix still reaches the listener as zero coordinates with cell and Wi-Fi readings. With a
 * null listener nothing is delivered.
 */
package com.alipay.mobile.framework.service.impl;

import com.alipay.mobile.common.lbs.BaseLBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.framework.service.LBSInfoService.LBSInfoListener;
import com.alipay.mobilelbs.common.service.facade.vo.Location;

class LbsInfoListenerWrapper extends BaseLBSLocationListener{	
	LBSInfoListener		mInfoListener;
	LBSInfoServiceImpl	service;
	
	public LbsInfoListenerWrapper(LBSInfoServiceImpl service, LBSInfoListener infoListener) {
		super(infoListener == null ? null : infoListener.getClass().getName());
		this.service = service;
		this.mInfoListener = infoListener;
	}

	@Override
	public void onLocationFailed(int code) {
		if (mInfoListener != null) {
			mInfoListener.onGetLBSInfoFailed(code);
		}
	}

	@Override
	public void onLocationUpdate(LBSLocation l) {
		Location limpl = service.buildLocation(l);
		if (mInfoListener != null) {
			mInfoListener.onLBSInfoChanged(limpl);	
		}
	}

}
