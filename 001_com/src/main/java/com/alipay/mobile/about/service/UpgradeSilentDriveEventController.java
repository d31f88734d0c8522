/*
 * Decides after login whether to start a silent upgrade download, gated by a remote switch, a
 * channel blacklist and flags in the stored silent-upgrade info. onUserLoginEvent checks the
 * switch, then schedules a task two minutes later that loads the stored info from
 * UpgradeSilentManager, drops it if its upgradeVersion is not newer than the running version, and
 * downloads only when the channel is not blacklisted and both silentType and isWifi are 1.
 */
package com.alipay.mobile.about.service;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.security.util.AuthUtil;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 静默下载升级  【触发静默下载升级的时机控制】
 */
public class UpgradeSilentDriveEventController {
    protected static final String TAG = "UpgradeSilentDriveEventController";
    /**
     * 是否可以静默下载 【静默开关是否开启】
     */
    public static boolean isCanSilentDownload(){
        // Only the exact value "NO" turns silent download off; a missing key or any other value
        // leaves it on, while a missing ConfigService turns it off.
        ConfigService configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext()
        		.findServiceByInterface(ConfigService.class.getName());
        if(configService == null){
            LoggerFactory.getTraceLogger().debug(TAG, "isCanSilentDownload() configService is null ");
            return false;
        }
        String silentConfig = configService.getConfig("SilentCanDownload");
        if("NO".equals(silentConfig)){
            return false;
        }else{
            return true;
        }
    }
    
    private static boolean isChannelIdInList(String currentChannelId, String blackChannelId, String divider) {
    	
		boolean isHaveCurrentChannelId = false;
		try {
			if (!TextUtils.isEmpty(blackChannelId)) {
				// The divider is a regular expression for split, and items are compared whole and
				// case-insensitively with no trimming, so in "a, b" the item " b" does not match
				// "b".
				String[] channelIdArray = blackChannelId.split(divider);
				if (channelIdArray != null && channelIdArray.length > 0) {
					for (String val : channelIdArray) {
						if (val.equalsIgnoreCase(currentChannelId)) {
							isHaveCurrentChannelId = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, e.getMessage());
		}

		LoggerFactory.getTraceLogger().info(TAG, "isHaveCurrentChannelId is " + isHaveCurrentChannelId);

		return isHaveCurrentChannelId;
	}

    
    /**
     * 黑名单渠道判定
     */
    public static boolean isInBlackChannel(){
    	
    	boolean channelBlack = false;

		try {
			ConfigService configService = (ConfigService) AlipayApplication.getInstance().getMicroApplicationContext()
					.findServiceByInterface(ConfigService.class.getName());
			
			// 黑名单渠道控制
			String blackChannelIdList = configService.getConfig("SilentBlackChannel");
			if (blackChannelIdList == null) {
				channelBlack = false;
				return channelBlack;
			}
			// 获取客户端当前渠道Id号
			String currentChannelId = AppInfo.getInstance().getmChannels();
			// 渠道 判定
			channelBlack = isChannelIdInList(currentChannelId, blackChannelIdList, ",");
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().info(TAG, "channel_id black channel is " + channelBlack);
			return channelBlack;
		}
		LoggerFactory.getTraceLogger().info(TAG, "channel_id black channel is " + channelBlack);
    	return channelBlack;
    }
    
    /**
	 * 处理用户登陆事件后，进行静默下载升级处理
	 */
	public static void onUserLoginEvent() {
		if(!isCanSilentDownload()){
			LoggerFactory.getTraceLogger().debug(TAG,"静默开关为关闭状态，不执行静默下载的逻辑");
			return ;
		}
		LoggerFactory.getTraceLogger().debug(TAG,"静默开关为打开状态，可以执行静默下载的逻辑");
		TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication
				.getInstance().getMicroApplicationContext()
				.findServiceByInterface(TaskScheduleService.class.getName());
		// The delay is applied on the scheduler, so this method returns at once and the checks run
		// later on an executor thread.
		ScheduledExecutorService scheduledExecutor = taskScheduleService.acquireScheduledExecutor();
		// 两分钟之后处理后续逻辑
		scheduledExecutor.schedule(new Runnable() {

			@Override
			public void run() {
				ClientUpgradeRes upgradeRes = UpgradeSilentManager.getUpgradeInfoForSilent();
				if (upgradeRes == null) {
					LoggerFactory.getTraceLogger().debug(TAG, "upgradeRes is null");
					return;
				}
				// A result of zero or more, meaning the offered version is not newer, clears the
				// stored silent info so it is not tried again.
				int remoteCompareResult = AuthUtil.compareVersionIgnoreLength(AppInfo.getInstance()
						.getmProductVersion(), upgradeRes.upgradeVersion);
				if (remoteCompareResult >= 0) {
					UpgradeSilentManager.removeUpgradeInfoForSilent();
					LoggerFactory.getTraceLogger().debug(TAG, "静默升级版本小于等于当前版本，不静默下载");
					return;
				}
				boolean isBlackChannel = isInBlackChannel();

				boolean isMatchCondition = false;

				// All three must hold: channel not blacklisted, silentType 1 and isWifi 1; isWifi
				// is the flag from the stored info and the current network is not queried here.
				boolean condi1 = !isBlackChannel;
				boolean condi2 = false;
				boolean condi3 = false;
				int silentType = 0;
				int isWifi = 0;

				if (upgradeRes != null) {
					silentType = upgradeRes.silentType;
					isWifi = upgradeRes.isWifi;
					condi2 = (1 == silentType);
					condi3 = (1 == isWifi);
				}
				LoggerFactory
						.getTraceLogger()
						.debug(TAG,
								"静默升级条件判断：isBlackChannel=" + isBlackChannel + " silentType=" + silentType + " isWifi="
										+ isWifi);

				isMatchCondition = (condi1 && condi2 && condi3);
				if (isMatchCondition) {
					UpgradeSilentManager.startSilentDownload(
							upgradeRes.downloadURL, upgradeRes.upgradeVersion, upgradeRes.fullMd5);
				}
			}
		}, 2 * 60 * 1000, TimeUnit.MILLISECONDS);
	}
    
}
