/*
 * Posts a home-page top-tip announcement linking to the upgrade package when a user puts off an
 * upgrade. A lazily created singleton holds no state; showCdpAdvertisement reads a config switch,
 * builds a deep link from the upgrade result, registers it with the advertisement service and logs
 * a behaviour event.
 */
package com.alipay.mobile.about.service;

import com.alipay.android.phone.businesscommon.advertisement.AdvertisementService;
import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

public class UpdateCdpHelper {

	private static UpdateCdpHelper instance;
	private UpdateCdpHelper(){}
	/**
	 * Double-checked creation: the outer null test skips the lock once the instance exists.
	 */
	public static UpdateCdpHelper getInstance(){
		if(instance == null){
			synchronized(UpdateCdpHelper.class){
				if(instance == null){
					instance = new UpdateCdpHelper();
				}
			}
		}
		return instance;
	}
	
	public void showCdpAdvertisement( ClientUpgradeRes update) {
		try{
			String TAG = "UpdateCdpHelper";
			MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
			ConfigService configService = (ConfigService)microApplicationContext.findServiceByInterface(ConfigService.class.getName());
			String tmpConfig = configService.getConfig("upgradeUseCdp");
			// Only the exact value NO turns the announcement off; a missing or any other config
			// value lets it through.
			if("NO".equals(tmpConfig)){
				LoggerFactory.getTraceLogger().debug(TAG, "开关配置为NO，不调用公告接口");
				return;
			}
			
			AdvertisementService cdpJsonObj = (AdvertisementService) microApplicationContext.findServiceByInterface(AdvertisementService.class.getName());
			String tips = ResourcesUtil.getStringResource(R.string.upgrade_cdp_default_tip);
			// The link carries the package's download URL, full md5 and upgrade version, with
			// forceExitApp fixed to false.
			StringBuilder jumpUrl = new StringBuilder();
			jumpUrl.append("alipays://platformapi/startApp?appId=20000561&downloadUrl=");
			jumpUrl.append(update.downloadURL);
			jumpUrl.append("&fullMd5=");
			jumpUrl.append(update.fullMd5);
			jumpUrl.append("&forceExitApp=false");
			jumpUrl.append("&upgradeVersion=");
			jumpUrl.append(update.upgradeVersion);
            cdpJsonObj.addAnnouncement(null, tips, jumpUrl.toString(), true, "homepage_toptips");
            LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "cancel-use-cdp", "UPGRADE-CANCEL-USE-CDP-170116", "", "newversion", update.upgradeVersion);

            LoggerFactory.getTraceLogger().debug(TAG, "升级点击取消，调用本地公告");
            
		} catch (Throwable e){
			LoggerFactory.getTraceLogger().error("UpdateCdpHelper", "升级-用户点击取消后，调用公告异常", e);
		}
	}
}
