/*
 * Handles the buttons of the silent-upgrade install dialog. The positive button installs and the
 * negative button postpones, and after any click the update service is told to reset its dialog.
 * How installation proceeds depends on resultStatus of the upgrade response: statuses 203 and 206
 * start the download here with a progress dialog, while other statuses are handed back to the
 * caller through SilentInstallListener.
 */
package com.alipay.mobile.about.service;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alipay.mobile.accountauthbiz.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.util.AuthUtil;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

public class SilentUpdateDialogListener implements DialogInterface.OnClickListener {
	private UpdateServices		updateServices;
	private ClientUpgradeRes	upgradeRes	= null;
	private SilentInstallListener installListener;

	/**
	 * All three arguments are used without null checks, so each must be non-null for the click
	 * paths to work.
	 */
	public SilentUpdateDialogListener(ClientUpgradeRes upgradeRes, UpdateServices updateServices, SilentInstallListener installListener) {
		this.upgradeRes = upgradeRes;
		this.updateServices = updateServices;
		this.installListener = installListener;
	}

	/**
	 * Status 202 saves the current time as the last single-upgrade time; every status then
	 * refreshes the update notice and shows the CDP advertisement.
	 */
	public void later() {
		switch (upgradeRes.resultStatus) {
			case 202:
				AuthUtil.setLastSingleUpgradeTime(System.currentTimeMillis());
				LoggerFactory.getTraceLogger().debug("SilentUpdateDialogListener", "单次提醒（静默弹框），用户点击 稍后再说,缓存弹框时间");
				break;

			default:
				break;
		}
		UpdateUtils.updateNotify();
		UpdateCdpHelper.getInstance().showCdpAdvertisement(upgradeRes);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
		    LoggerFactory.getTraceLogger().debug("SilentUpdateDialogListener", "silent user click install");
            LoggerUtils.logKeyBizTraceSingle("SILENT-UPGRADE", "HomeSilentUpgrade.install", "160201-02", "newversion", upgradeRes.upgradeVersion);
			startInstall();
		} else if (DialogInterface.BUTTON_NEGATIVE == which) {
            LoggerFactory.getTraceLogger().debug("SilentUpdateDialogListener", "silent user click next time");
            LoggerUtils.logKeyBizTraceSingle("SILENT-UPGRADE", "HomeSilentUpgrade.cancel", "160201-03", "newversion", upgradeRes.upgradeVersion);
            later();
		}
		// Runs for any button, including a neutral one, not only the two handled above.
		updateServices.reInitUpdateDialog();
	}

	public void startInstall() {
	    Bundle extparam = new Bundle();
        extparam.putString("update_version", upgradeRes.upgradeVersion);
		// Statuses 203 and 206 share one branch, which passes true as the force-install flag;
		// every other status, including 202, is handed to installListener.
		switch (upgradeRes.resultStatus) {
			case 203:
			case 206:
				// 强制升级时，弹框提示进度
				MicroApplicationContext mContext = updateServices.getMicroApplicationContext();
				mContext.showProgressDialog(mContext.getApplicationContext().getText(R.string.about_update_force_process).toString());
				updateServices.update(upgradeRes.downloadURL, upgradeRes.fullMd5, true, extparam);
				break;

			default:
				installListener.clickSilentInstall();
				break;
		}
		
	}

	/**
	 * Told when the user chooses to install a silently downloaded package.
	 */
	public interface SilentInstallListener {
		void clickSilentInstall();
	}
}
