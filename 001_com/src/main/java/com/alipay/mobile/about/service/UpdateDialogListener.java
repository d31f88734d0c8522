/*
 * Handles the buttons of the upgrade dialog for one ClientUpgradeRes. onClick logs the choice,
 * then either starts the download or runs the put-off path, and in every case asks the update
 * service to re-initialise its dialog afterwards. The put-off path records the time for status
 * 202, refreshes the update notice and posts the announcement through UpdateCdpHelper.
 */
package com.alipay.mobile.about.service;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.ResourcesUtil;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;
import com.alipay.mobile.security.util.AuthUtil;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

public class UpdateDialogListener implements DialogInterface.OnClickListener{

	private ClientUpgradeRes upgradeInfo = null;
	private UpdateServices updateServices;
	
	
	public UpdateDialogListener(final ClientUpgradeRes result,
			final UpdateServices updateService) {
			super();
			this.upgradeInfo = result;
			this.updateServices = updateService;
	}
	
	/**
	 * Returns the connected Wi-Fi BSSID for the click log, or null when there is no connection
	 * info or the lookup throws.
	 */
	private static String getWifiBssid(){
		String bssId = null;
		try{
			WifiManager wifiManager = (WifiManager) AlipayApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				return null;
			}
			bssId = wifiInfo.getBSSID();
		}catch (Exception e) {
			LoggerFactory.getTraceLogger().error("StackTrace", e);
		}
		return bssId;
	}
	
	private static void logUpgradeClick(ClientUpgradeRes info, boolean nextTime){
        if(info == null)
            return;
        
        // Statuses 203 and 206 log a single install event whichever button was pressed and skip
        // the general click record below.
        int nextAlertType = info.resultStatus;
        if (203 == nextAlertType || 206 == nextAlertType) {
            LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.CLICKED, "ForceUpgradeAfterLogin.install", "UC-QZSJ-160201-02", "", "newversion", info.upgradeVersion);
            return;
        }
        
		Behavor b = new Behavor();
		b.setBehaviourPro("AccountSecurity");
		b.setLoggerLevel(1);
		b.setUserCaseID("MM-0104-1");	
		b.setSeedID("upgrade");
		b.setParam3(getWifiBssid());
		b.addExtParam("newversion", info.upgradeVersion);
		// nextTime true is logged as now, false as later.
		if (nextTime) {
			b.setParam1("now");
			LoggerFactory.getBehavorLogger().click(b);
		}else{
			b.setParam1("later");
			LoggerFactory.getBehavorLogger().click(b);
		}
		
	}
	
	public void later(){
	    
	    // Only status 202 stores the last reminder time; every status still goes on to the notice
	    // refresh and the announcement.
	    switch(this.upgradeInfo.resultStatus){
	    case 202: //普通弹框
	        AuthUtil.setLastSingleUpgradeTime(
                System.currentTimeMillis());
	        LoggerFactory.getTraceLogger()
            .debug("UpdateDialogListener", "单次提醒(普通弹框)，用户点击 稍后再说,缓存弹框时间");
    	        break;
	    }
	    UpdateUtils.updateNotify();
	    UpdateCdpHelper.getInstance().showCdpAdvertisement(upgradeInfo);
	}

	@Override
	public void onClick(DialogInterface dia, int which) {
		
		// The two button checks are independent; a neutral button runs neither but still reaches
		// the re-init call.
		if(DialogInterface.BUTTON_POSITIVE == which){
			logUpgradeClick(upgradeInfo, true);
			startDownload();
		}
		if(DialogInterface.BUTTON_NEGATIVE == which){
            logUpgradeClick(upgradeInfo, false);
            later();
            LoggerFactory.getTraceLogger().info("UpdateDialogListener", "普通弹框 用户取消，setDoSilentDownload true");
		}
		updateServices.reInitUpdateDialog();
	}
	
	public void startDownload() {
		Bundle notificationParams = new Bundle();
		notificationParams.putString("update_version", upgradeInfo.upgradeVersion);
		// Statuses 203 and 206 show a progress dialog first and pass true to the service's update;
		// all others pass false. Both branches send the same bundle, carrying upgradeVersion under
		// update_version.
		int resultStatus = upgradeInfo.resultStatus;			
		LoggerFactory.getTraceLogger().debug("UpdateDialogListener", "resultStatus = " + resultStatus);
		switch(resultStatus){
		case 203: //强升
		case 206:
			updateServices.getMicroApplicationContext().showProgressDialog(ResourcesUtil.getStringResource(R.string.about_update_force_process).toString(), false, null);
			updateServices.update(upgradeInfo.downloadURL, upgradeInfo.fullMd5, true, notificationParams);
			break;
        default:
            updateServices.update(upgradeInfo.downloadURL, upgradeInfo.fullMd5, false, notificationParams);
            break;
		}
	}
}
