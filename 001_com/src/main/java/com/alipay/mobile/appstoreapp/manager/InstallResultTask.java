/*
 * Runs on the service handler after InstallAppTask finishes without an exception. Only for H5App,
 * HCFApp and tinyApp installer types does it log the outcome, register the app with the engine
 * using the original callback, and clear isInstallingApp; it ignores other types.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallerTypeEnum;

final class InstallResultTask implements Runnable {
	final boolean installed;
	final InstallAppTask installTask;

	InstallResultTask(InstallAppTask installTask, boolean installed) {
		this.installTask = installTask;
		// True when the app was installed before the install task ran; it is used only in the log
		// line.
		this.installed = installed;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		if ((AppInstallerTypeEnum.getEnum(this.installTask.app.getInstallerType()) == AppInstallerTypeEnum.H5App) ||
				((AppInstallerTypeEnum.getEnum(this.installTask.app.getInstallerType()) == AppInstallerTypeEnum.HCFApp)
						|| (AppInstallerTypeEnum.getEnum(this.installTask.app.getInstallerType()) == AppInstallerTypeEnum.tinyApp))) {
			LoggerFactory.getTraceLogger().debug("AppManageServiceImpl", "appid=" + this.installTask.app.getAppId() +
					" ,apptype:" + this.installTask.app.getInstallerType() + " install, " + this.installed);
			this.installTask.service.registerAppToEngine(this.installTask.app, this.installTask.callback);
			this.installTask.service.isInstallingApp = "";
		}
	}
}
