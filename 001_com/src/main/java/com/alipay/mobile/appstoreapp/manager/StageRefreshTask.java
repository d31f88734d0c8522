/*
 * Timer task that refreshes the given stages from the server. It calls queryStageInfo2 with
 * noLimitScene, no dumping, and versions built by generateH5VersionList. On a valid response it
 * syncs the result into the database and memory, notifies observers once per appVersions entry,
 * then broadcasts the change. A response that fails validation is ignored. On an exception it
 * logs, and an RpcException with code 1002 also triggers updateRefreshTimeForLimit for the same
 * stage codes.
 */
package com.alipay.mobile.appstoreapp.manager;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.service.ext.openplatform.MemoryAppsChangeNotify;
import com.alipay.mobileappconfig.core.model.v96.PBStageInfoRes;

import java.util.List;
import java.util.Observable;
import java.util.TimerTask;

final class StageRefreshTask extends TimerTask {
	final List stageCodes;
	final List appVersions;
	final AppManageServiceImpl service;

	StageRefreshTask(AppManageServiceImpl service, List stageCodes, List appVersions) {
		super();
		this.service = service;
		this.stageCodes = stageCodes;
		this.appVersions = appVersions;
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	@Override
	public final void run() {
		try {
			PBStageInfoRes stageInfoRes = RpcPbUtil.queryStageInfo2(this.service.is_pre_stage, false,
                this.stageCodes, this.service.generateH5VersionList(this.appVersions), false);
			if (RpcPbUtil.isValidStageResponse(stageInfoRes)) {
				LoggerFactory.getTraceLogger().debug("AppManageServiceImpl", "getStagesFromRemote success!");
				this.service.syncResToDBAndMemory(stageInfoRes);
				// appVersions is read here as a list of app id strings, each sent as its own
				// MemoryAppsChangeNotify.
				for (String appId : (List<String>) this.appVersions) {
					this.service.notifyToObserver(new Observable(), new MemoryAppsChangeNotify(appId));
				}
				this.service.broadcastAppsDataChanged(this.appVersions);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("AppManageServiceImpl",
					"getStagesFromRemote globalException!" + e.getMessage());
			if (e instanceof RpcException && ((RpcException) e).getCode() == 1002) {
				LoggerFactory.getTraceLogger().info("AppManageServiceImpl", "getStagesFromRemote--error resultCode:1002");
				this.service.updateRefreshTimeForLimit(this.stageCodes);
			}
		}
	}
}
