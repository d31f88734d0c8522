/*
 * Turns an upgrade check result delivered by broadcast into an UpdateInfo and hands it to the
 * update service. onReceive first fires the silent-upgrade login event on the calling thread, then
 * schedules the real work on the task schedule service so the broadcast returns at once. Inside
 * the task, only the client-update action with a UserLoginResult extra is handled. Its version
 * flag is mapped to an about-page status and the download and package fields are copied. The
 * result then either just refreshes the retry cache or goes through behaviour logging, the
 * service's update call and, for most statuses, the update alert dialog.
 */
package com.alipay.mobile.about.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.ext.about.UpdateInfo;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobile.security.securitycommon.ErrMsgConstants;
import com.alipay.mobile.security.securitycommon.LoggerUtils;
import com.alipay.mobile.security.securitycommon.UserBehaviorIdEnum;
import com.alipay.mobilegw.biz.shared.processer.login.UserLoginResult;

import java.util.HashMap;
import java.util.Map;

public class UpdateBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, final Intent intent) {
	    // Runs synchronously for every broadcast, whatever its action, before any background work
	    // is scheduled.
	    UpgradeSilentDriveEventController.onUserLoginEvent();
	    Runnable run = new Runnable() {
            public void run() {
                LoggerFactory.getTraceLogger().info("UpdateBroadcastReceiver", "start a thread");
                // Looked up inside the task and before the action check, so the lookup also runs
                // for broadcasts that end up ignored.
                UpdateServices updateService = (UpdateServices) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(UpdateServices.class.getName());
                
                if ("com.alipay.mobile.about.UPDATE_CLIENT".equals(intent.getAction())) {
                    UserLoginResult result = (UserLoginResult) intent.getSerializableExtra("_updateInfo");
                    if (result != null) {
                        UpdateInfo info = new UpdateInfo();
                        // Starts as no-update; a flag that matches none of the three known values
                        // below also leaves it there.
                        int resultStatus = ErrMsgConstants.ABOUT_UPDATE_NONEED;
                        if (!ErrMsgConstants.LOGIN_UPDATE_NONEED.equals(result.getExistNewVersion())) {
                            String existNewVersion = result.getExistNewVersion();
                            // For example, an existNewVersion equal to LOGIN_UPDATE_OPTIONAL
                            // becomes ABOUT_UPDATE_OPTIONAL, which later triggers the need_upgrade
                            // event but not the ever_upgrade one.
                            if (ErrMsgConstants.LOGIN_UPDATE_OPTIONAL.equals(existNewVersion)) {
                                    resultStatus = ErrMsgConstants.ABOUT_UPDATE_OPTIONAL;
                            } else if (ErrMsgConstants.LOGIN_UPDATE_MUST.equals(existNewVersion)) {
                                    resultStatus = ErrMsgConstants.ABOUT_UPDATE_MUST;
                            } else if (ErrMsgConstants.LOGIN_UPDATE_NOTICE.equals(existNewVersion)) {
                                    resultStatus = ErrMsgConstants.ABOUT_UPDATE_NOTICE;
                            }
                        }
                        info.downloadURL = result.getDownloadURL();
                        info.memo = result.memo;
                        info.guideMemo = result.memo;//the description is same with upgrade notice message
                        info.newestVersion = result.getCurrentProductVersion();
                        info.resultStatus = resultStatus;
                        
                        Map<String, String> extResAttrs = result.getExtResAttrs();
                        // Without extra attributes, the md5, light-upgrade and upgradeVersion
                        // fields keep whatever UpdateInfo starts them with, and the behaviour
                        // events below then carry that value as newversion.
                        if(extResAttrs != null){
                            info.fullMd5 = extResAttrs.get("fullMd5");  // full upgradepkg md5
                            info.lightUpgradeURL = extResAttrs.get("lightUpgradeURL");
                            info.lightUpgradeMd5 = extResAttrs.get("lightUpgradeMd5");
                            info.upgradeVersion = extResAttrs.get("upgradeVersion");
                        }
                        // When set, only the retry cache is refreshed: no logging, no update call
                        // and no dialog happen for this broadcast.
                        boolean justUpdateRetryCache = intent.getBooleanExtra("justUpdateRetryCache", false);
                        if (justUpdateRetryCache){//just update cache for retry.
                            updateService.updateCacheJustForRetry(info);
                        } else {
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args: downloadUrl=" + result.getDownloadURL());
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args: memo=" + result.getMemo());
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args: currentProductVersion=" + result.getCurrentProductVersion());
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args: resultStatus=" + resultStatus);
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args:fullMd5=" + info.fullMd5);
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args:lightUpgradeURL=" + info.lightUpgradeURL);
                            LoggerFactory.getTraceLogger().debug("UpdateBroadcastReceiver", "UPDATE args:lightUpgradeMd5=" + info.lightUpgradeMd5);
                            // Notice and optional results both count as a normal upgrade need for
                            // the behaviour log.
                            if (ErrMsgConstants.ABOUT_UPDATE_NOTICE == resultStatus || ErrMsgConstants.ABOUT_UPDATE_OPTIONAL == resultStatus) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("upgrade_type", "normal_upgrade");
                                params.put("newversion", info.upgradeVersion);
                                LoggerUtils.logBehaviorWithExtMap(UserBehaviorIdEnum.EVENT, "need_upgrade", "ALL-NEED-UPGRADE-160323", "", params);
                            }
                            if (ErrMsgConstants.ABOUT_UPDATE_NOTICE == resultStatus) {
                                LoggerUtils.logBehaviorWithExtParam(UserBehaviorIdEnum.EVENT, "ever_upgrade", "EVER-UPGRADE-160323", "", "newversion", info.upgradeVersion);
                            }
                            // Called before the alert attempt, so the dialog is only tried after
                            // the service has been given the new info.
                            updateService.update(info);
                            // Any status other than 201 asks the alert helper to try showing the
                            // update dialog; 201 skips it.
                            if (resultStatus != 201){
                                UpdateAlertHelper.getInstance(AlipayApplication.getInstance().getMicroApplicationContext()).tryToAlertUpdateDialog();
                            }
                        }
                    }
                }
                
            }
        };
        // The Runnable above does nothing until this hands it to the scheduler for parallel
        // execution under the receiver's name.
        TaskScheduleService service = (TaskScheduleService)AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        service.parallelExecute(run, "UpdateBroadcastReceiver");
        		
	}

}
