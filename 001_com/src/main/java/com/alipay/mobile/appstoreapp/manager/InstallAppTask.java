/*
 * Installs one App while holding the service's isInstalling lock, and puts the app id in
 * isInstallingApp for the attempt. On success, whether the app was just installed or was already
 * there, it posts an InstallResultTask to the service handler. On an exception, H5App, HCFApp and
 * tinyApp apps are registered with the engine directly; other installer types are only logged.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.app.IApplicationInstaller.IApplicationInstallCallback;
import com.alipay.mobile.framework.service.ext.openplatform.AppInstallerTypeEnum;
import com.alipay.mobile.framework.service.ext.openplatform.app.App;

final class InstallAppTask implements Runnable {
	final App app;
	final IApplicationInstallCallback callback;
	final AppManageServiceImpl service;

	InstallAppTask(AppManageServiceImpl service, App app, IApplicationInstallCallback callback) {
		this.service = service;
		this.app = app;
		this.callback = callback;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		// Stays true only when the failing app's installer type is H5App, HCFApp or tinyApp.
		boolean isEngineApp = true;
		synchronized (this.service.isInstalling) {
			this.service.isInstallingApp = this.app.getAppId();
			LoggerFactory.getTraceLogger().debug("AppManageServiceImpl", "installing");
			try {
				// Read before installApp, so the posted result says whether the app was already
				// installed, not whether this run installed it.
				boolean installed = this.app.isInstalled();
				if (!installed) {
					this.app.installApp();
				}
				this.service.mHandler.post(new InstallResultTask(this, installed));
				this.service.isInstallingApp = "";
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().debug("AppManageServiceImpl", e.toString());
				if (AppInstallerTypeEnum.getEnum(this.app.getInstallerType()) != AppInstallerTypeEnum.H5App
						&& AppInstallerTypeEnum.getEnum(this.app.getInstallerType()) != AppInstallerTypeEnum.HCFApp
						&& AppInstallerTypeEnum.getEnum(this.app.getInstallerType()) != AppInstallerTypeEnum.tinyApp){
					isEngineApp = false;
				}
				if (isEngineApp) {
					LoggerFactory.getTraceLogger().error("AppManageServiceImpl", "install fail exception!");
					this.service.registerAppToEngine(this.app, this.callback);
					this.service.isInstallingApp = "";
				}
			}
		}
	}
}
