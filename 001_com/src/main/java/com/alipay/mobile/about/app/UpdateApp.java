/*
 * Micro-application that starts an app upgrade when opened from a notice. onCreate and onRestart
 * store the launch Bundle. onStart, which onRestart also calls, removes the "homepage_toptips"
 * announcement, reads the download parameters from that Bundle, passes them to the update service
 * and records a behavior log with the target version.
 */
package com.alipay.mobile.about.app;

import android.os.Bundle;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;

public class UpdateApp extends ActivityApplication{
	/**
	 * Last launch Bundle, read by onStart; onCreate or onRestart must set it first for the
	 * parameters to reach the update call.
	 */
	private Bundle params = null;
	
	@Override
	public String getEntryClassName() {
		return null;
	}
	
	public Bundle getmParams() {
		return params;
	}

	@Override
	protected void onCreate(Bundle mParams) {
		params = mParams;
		LoggerFactory.getTraceLogger().debug("UpdateApp", "onCreate mParams="+params);
	}

	@Override
	protected void onDestroy(Bundle bundle) {
		
	}

	@Override
	protected void onRestart(Bundle mParams) {
		params = mParams;
		// Runs the whole upgrade flow again with the new Bundle, so each restart triggers another
		// update call.
		onStart();
	}

	@Override
	protected void onStart() {
		// Any failure, such as a service lookup returning null, is caught and logged, so onStart
		// never throws.
		try {
		    LoggerFactory.getTraceLogger().debug("UpdateApp", "点击公告，调用升级下载接口");
			MicroApplicationContext mContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
			AdvertisementService advertisementService = (AdvertisementService) mContext.findServiceByInterface(AdvertisementService.class.getName());
			advertisementService.removeAnnouncement("homepage_toptips");
			UpdateServices mUpdateService = (UpdateServices) mContext.findServiceByInterface(UpdateServices.class.getName());
			
			LoggerFactory.getTraceLogger().debug("UpdateApp", "mParams" + params);
			// A null Bundle is replaced by an empty one, which makes every value below null;
			// Boolean.valueOf(null) then yields false, so force install is on only when
			// forceExitApp is "true" in any letter case.
			Bundle paramsNN = params != null ? params : new Bundle();
			String mDownloadUrl = paramsNN.getString("downloadUrl");
			String mFullMd5 = paramsNN.getString("fullMd5");
			boolean mIsForceInstall = Boolean.valueOf(paramsNN.getString("forceExitApp"));
			String upgradeVersion = paramsNN.getString("upgradeVersion");

			Bundle extparam = new Bundle();
			extparam.putString("update_version", upgradeVersion);
			mUpdateService.update(mDownloadUrl, mFullMd5, mIsForceInstall, extparam);
			LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "click-cdp", "UPGRADE-CLICK-CDP-170116", "", "newversion", upgradeVersion);
		} catch (Throwable e) {
		    LoggerFactory.getTraceLogger().error("UpdateApp", "点击公告调用升级下载异常", e);
		}
		
	}

	@Override
	protected void onStop() {
		
	}

}
