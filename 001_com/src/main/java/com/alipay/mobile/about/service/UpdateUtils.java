/*
 * Gathers device, app and CPU details into an upgrade request, and decides whether a server-sent
 * upgrade prompt may be shown by checking the payload's required fields, the current network type,
 * the logged-in user and a quiet period since the last prompt. The payload itself, the last-prompt
 * time and the quiet-period length are static state shared by every caller. convert maps either
 * incoming payload kind into the single ClientUpgradeRes shape that the checks and getUpdateRes
 * work with. A monitor lets one thread block in waitUpdateDialog until another calls updateNotify,
 * and waitForSdkActivity polls for the framework's top Activity.
 */
package com.alipay.mobile.about.service;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.utils.NetworkUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.about.UpdateInfo;
import com.alipay.mobile.framework.service.ext.about.UpgradeSyncInfo;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Every member is static, so the stored payload, the interval and the last-prompt time are shared
 * process-wide with no instance to reset.
 */
public class UpdateUtils {
	/** 升级弹框间隔时间 */
	private static long upgradeTimeInterval;
	/**
	 * Used only as the monitor for waitUpdateDialog and updateNotify.
	 */
	private static Object dialogLock = new Object();
	/** 升级信息对象 */ 
	private static ClientUpgradeRes updateRes;
	/** 弹出升级框的时间 */
	private static long popUpgradeDialogTime = 0;
	
	/**
	 * Returns a JSON array text of distinct, non-empty ABI names, or "" if building it throws.
	 */
	private static String getCpuInstructionSets() {
		String result = "";
		try {
			// A set removes ABIs that appear in more than one source, such as CPU_ABI repeated in
			// SUPPORTED_ABIS; HashSet order is not fixed, so the array order can vary between
			// runs.
			Set<String> cpuInstructionSets = new HashSet<String>();
			String abi = Build.CPU_ABI;
			cpuInstructionSets.add(abi);
			abi = Build.CPU_ABI2;
			cpuInstructionSets.add(abi);
			// The SUPPORTED_* arrays exist only from API 21, so older devices report just CPU_ABI
			// and CPU_ABI2.
			if (Build.VERSION.SDK_INT >= 21) {
				if (Build.SUPPORTED_ABIS != null) {
					for (String a : Build.SUPPORTED_ABIS) {
						cpuInstructionSets.add(a);
					}
				}
				if (Build.SUPPORTED_32_BIT_ABIS != null) {
					for (String a : Build.SUPPORTED_32_BIT_ABIS) {
						cpuInstructionSets.add(a);
					}
				}
				if (Build.SUPPORTED_64_BIT_ABIS != null) {
					for (String a : Build.SUPPORTED_64_BIT_ABIS) {
						cpuInstructionSets.add(a);
					}
				}
			}
			JSONArray array = new JSONArray();
			for (String cpuInstructionSet : cpuInstructionSets) {
				// CPU_ABI2 may be empty or null, so such entries are skipped rather than sent as
				// blank items.
				if (cpuInstructionSet != null && cpuInstructionSet.length() > 0) {
					array.put(cpuInstructionSet);
				}
			}
			result = array.toString();
			LoggerFactory.getTraceLogger().debug("UpdateUtils", "cpu信息=" + result);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("UpdateUtils", "获取cpu信息异常", e);
		}
		return result;
	}

	/**
	 * 构造RPC请求对象
	 */
	public static final ClientUpgradeReq buildClientUpgradeReq(){
		LoggerFactory.getTraceLogger().debug("UpdateUtils","buildClientUpgradeReq");
		ClientUpgradeReq clientReq = new ClientUpgradeReq();
		DeviceInfo deviceInfo = DeviceInfo.createInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
		AppInfo appInfo = AppInfo.createInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
		clientReq.clientId = deviceInfo.getClientId();
		clientReq.osVersion = deviceInfo.getOsVersion();
		clientReq.productId = appInfo.getProductID();
		clientReq.productVersion = appInfo.getmProductVersion();
		clientReq.apkMd5 = ClientFileUtils.getApkMD5();
		clientReq.did = deviceInfo.getmDid();
		clientReq.channel = appInfo.getmChannels();
		// Position is sent as "latitude,longitude" text built from whatever DeviceInfo holds.
		clientReq.clientPostion = deviceInfo.getLatitude() + "," + deviceInfo.getLongitude();
		clientReq.mobileBrand = deviceInfo.getmMobileBrand();
		clientReq.mobileModel = deviceInfo.getmMobileModel();
		clientReq.osType = "android";
		
		//网络类型
		int netType = NetworkUtils.getNetworkType(LauncherApplicationAgent.getInstance().getApplicationContext());
		// Only codes 1 to 4 are mapped; any other network code leaves netType unset on the
		// request.
		switch(netType){
		case 3:
			clientReq.netType = "WIFI";
			break;
		case 1:
			clientReq.netType = "2G";
			break;
		case 2:
			clientReq.netType = "3G";
			break;
		case 4:
			clientReq.netType = "4G";
			break;
		}

		// 扩展字段
		Map<String, String> map = new HashMap<String,String>();
		// The CPU ABI list travels in the extension map, so an exception there still sends the key
		// with an empty string.
		map.put("cpuInstructionSets", getCpuInstructionSets());

		clientReq.extInfos = map;
		return clientReq;
	}
	
	/**
	 * 判断当前客户端环境和服务端返回的可弹框netType是否一致
	 * 例如 服务端返回2G 客户端环境为3G 则判定当前环境不满足可弹框条件
	 * @param netTypeStr
	 */
	public static boolean checkNetWorkCondition(String netTypeStr){
		LoggerFactory.getTraceLogger().debug("UpdateUtils","服务端返回的可弹框的 netType = " +netTypeStr);
		// Server value "ALL" in any case, or containing ALL, only needs a usable network;
		// otherwise the current 2G/3G/4G/WIFI label must occur in the server text or its
		// upper-cased copy.
		boolean netTypeConform = false;
		String syncNetType = null;
		try{
			if (netTypeStr != null){
				// The upper-cased copy lets a value such as "wifi" still match the upper-case
				// labels below; for example "wifi" becomes "WIFI" and matches on Wi-Fi.
				syncNetType = netTypeStr.toUpperCase();
				LoggerFactory.getTraceLogger().debug("UpdateUtils","syncNetType toUpperCase = " +syncNetType);
			}
		}catch(Exception e){
			LoggerFactory.getTraceLogger().debug("UpdateUtils","大小写转换异常");
		}

		Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
		if ("ALL".equalsIgnoreCase(netTypeStr) || (netTypeStr != null && netTypeStr.contains("ALL")) 
				|| (syncNetType != null && syncNetType.contains("ALL"))) {
			boolean netWorkAvailable = NetworkUtils.isNetworkAvailable(application);
			netTypeConform = netWorkAvailable;
			LoggerFactory.getTraceLogger().debug("UpdateUtils","服务端返回类型为all，当前环境是否可用 = " +netTypeConform);
			return netTypeConform;
		}
		
		String currentNetWorkType = null;
		int currentNetType = NetworkUtils.getNetworkType(application);
		if (NetworkUtils.NETWORK_TYPE_2G == currentNetType) {
			currentNetWorkType = "2G";
		}else if (NetworkUtils.NETWORK_TYPE_3G == currentNetType) {
			currentNetWorkType = "3G";
		}else if (NetworkUtils.NETWORK_TYPE_4G == currentNetType) {
			currentNetWorkType = "4G";
		}else if (NetworkUtils.NETWORK_TYPE_WIFI == currentNetType) {
			currentNetWorkType = "WIFI";
		}
		// This is a substring match, so a server value such as "WIFI,4G" accepts either network.
		// If currentNetWorkType is null, the network does not conform.
		if (currentNetWorkType != null && netTypeStr != null && netTypeStr.contains(currentNetWorkType)) {
			netTypeConform = true;
		}else if (currentNetWorkType != null && syncNetType != null && syncNetType.contains(currentNetWorkType)) {
			netTypeConform = true;
		}
		LoggerFactory.getTraceLogger().debug("UpdateUtils","当前客户端类型为  currentNetWorkType = " +currentNetWorkType);
		
		return netTypeConform;
		
	}
	

	/**
	 * 检测RPC数据
	 * @param data 
	 * @return true, Data合法; false, Data不合法.
	 */
	public static boolean checkRPCDataIsValid(ClientUpgradeRes data) {
		boolean dataIsValid = false;
		// Valid means a positive resultStatus and non-empty downloadURL, fullMd5, guideMemo,
		// netType, newestVersion and upgradeVersion; memo is not checked.
		if (null == data) {
			LoggerFactory.getTraceLogger().debug("UpdateUtils","检查RPC-data,对象为空");
		} else if (data.resultStatus <= 0 || TextUtils.isEmpty(data.downloadURL) || TextUtils.isEmpty(data.fullMd5) || TextUtils.isEmpty(data.guideMemo) 
				|| TextUtils.isEmpty(data.netType) || TextUtils.isEmpty(data.newestVersion) || TextUtils.isEmpty(data.upgradeVersion)) {
			LoggerFactory.getTraceLogger().debug("UpdateUtils","检查RPC-data,数据不合法,打印数据 resultStatus = " + data.resultStatus + " downloadURL = " 
					+ data.downloadURL + " fullMd5 = " + data.fullMd5 + " guideMemo=" + data.guideMemo + " netType=" + data.netType + " newestVersion=" 
					+ data.newestVersion + " upgradeVersion=" + data.upgradeVersion);
			dataIsValid = false;
		} else {
			dataIsValid = true;
		}
		LoggerFactory.getTraceLogger().debug("UpdateUtils","检查RPC-data,dataIsValid is " + dataIsValid);
		return dataIsValid;
	}
	
	/**
	 * 检测sync数据
	 * @param data
	 * @return true, Data合法; false, Data不合法.
	 */
	public static boolean checkSyncDataIsValid(UpgradeSyncInfo data) {
		// Same rules as checkRPCDataIsValid, applied to the sync payload before it is converted.
		boolean dataIsValid = false;
		if (null == data) {
			LoggerFactory.getTraceLogger().debug("UpdateUtils","检查SYNC-data,对象为空");
		} else if (data.resultStatus <= 0 || TextUtils.isEmpty(data.downloadURL) || TextUtils.isEmpty(data.fullMd5) || TextUtils.isEmpty(data.guideMemo) 
				|| TextUtils.isEmpty(data.netType) || TextUtils.isEmpty(data.newestVersion) || TextUtils.isEmpty(data.upgradeVersion)) {
			LoggerFactory.getTraceLogger().debug("UpdateUtils","检查SYNC-data,数据不合法，打印数据 resultStatus = " + data.resultStatus + " downloadURL = " 
					+ data.downloadURL + " fullMd5 = " + data.fullMd5 + " guideMemo=" + data.guideMemo + " netType=" + data.netType + " newestVersion=" 
					+ data.newestVersion + " upgradeVersion=" + data.upgradeVersion);
			dataIsValid = false;
		} else {
			dataIsValid = true;
		}		
		LoggerFactory.getTraceLogger().debug("UpdateUtils","检查SYNC-data,dataIsValid is " + dataIsValid);
		return dataIsValid;
	}
	
	/**
	 * 当前用户是否满足可弹框uid条件
	 * @param syncUid
	 */
	public static boolean checkUserIdCondition(String syncUid){
		// Returns false when no AuthService is found; otherwise an empty syncUid accepts any user
		// and a non-empty one must equal the current user id.
		boolean isUserIdConform = false;
		AuthService authService = (AuthService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
		if (null == authService) {
			LoggerFactory.getTraceLogger().info("UpdateUtils","checkUserIdCondition null == authService");
			return isUserIdConform;
		}
		String userId = null;
		UserInfo userInfo = authService.getUserInfo();
		try {
			if (userInfo != null) {
				userId = userInfo.getUserId();
			}else{
				// Blocks the calling thread for up to ten one-second retries, about 10 s, while
				// user info is null; a non-null UserInfo with an empty id is not retried.
				for (int i = 0; i < 10; i++) {
					//uid有可能为空，反复重试
					LoggerFactory.getTraceLogger().debug("UpdateUtils","userinfo 为空,延迟1s再去,i="+i);
					Thread.sleep(1000L);
					userInfo = authService.getUserInfo();
					if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
						userId = userInfo.getUserId();
						break;
					}
					LoggerFactory.getTraceLogger().debug("UpdateUtils","延期1s取到的uid为 " + userId);
				}
			}
		} catch (Exception e) {
			// An interrupted sleep ends the retries with userId still null, so only an empty
			// syncUid can then pass.
			LoggerFactory.getTraceLogger().warn("UpdateUtils",e);
		}
		if (TextUtils.isEmpty(syncUid) || (syncUid != null && syncUid.equals(userId))) {
			isUserIdConform = true;
		}else{
			isUserIdConform = false;
		}
		LoggerFactory.getTraceLogger().debug("UpdateUtils","当前用户uid=" + userId + " sync下发的uid="+syncUid+"是否满足用户维度条件isUserIdConform= " + isUserIdConform);
		return isUserIdConform;
	}
	
	/**
	 * 将UpdateInfo转换成ClientUpgradeRes
	 * @param updateInfo
	 */
	public static ClientUpgradeRes convert(UpdateInfo updateInfo){
		if (null == updateInfo) {
			return null;
		}
		// Only the seven fields both types share are copied; network, user, silent and validity
		// fields keep the new object's defaults.
		ClientUpgradeRes res = new ClientUpgradeRes();
		res.downloadURL = updateInfo.downloadURL;
		res.fullMd5 = updateInfo.fullMd5;
		res.guideMemo = updateInfo.guideMemo;
		res.memo = updateInfo.memo;
		res.newestVersion = updateInfo.newestVersion;
		res.resultStatus = updateInfo.resultStatus;
		res.upgradeVersion = updateInfo.upgradeVersion;
		return res;
	}
	
	/**
	 * 将UpgradeSyncInfo对象转换成ClientUpgradeRes对象
	 * @param info
	 */
	public static ClientUpgradeRes convert(UpgradeSyncInfo info){
		if (null == info) { 
			return null;
		}
		// Unlike the UpdateInfo overload this also carries the network, user, Wi-Fi, silent and
		// validity fields needed by the later checks.
		ClientUpgradeRes upgradeRes = new ClientUpgradeRes();
		upgradeRes.downloadURL = info.downloadURL;
		upgradeRes.fullMd5 = info.fullMd5;
		upgradeRes.guideMemo = info.guideMemo;
		upgradeRes.memo = info.guideMemo;
		upgradeRes.newestVersion = info.newestVersion;
		upgradeRes.resultStatus = info.resultStatus;
		upgradeRes.upgradeVersion = info.upgradeVersion;
		upgradeRes.netType = info.netType;
		upgradeRes.userId = info.userId;
		upgradeRes.isWifi = info.isWifi;
		upgradeRes.silentType = info.silentType;
		upgradeRes.upgradeValidTime = info.upgradeValidTime;
		return upgradeRes;
	}
	
	public static ClientUpgradeRes getUpdateRes() {
		return updateRes;
	}
	
	/**
	 * 判断是否在静默期内
	 */
	public static boolean isInUpgradeInterval() {
		// Before any prompt popUpgradeDialogTime is 0, so the difference is the current epoch
		// time, far beyond the interval, and the result is false.
		long realTimeInterval = System.currentTimeMillis() - popUpgradeDialogTime;
		// An unset or zero interval falls back to 180000 ms, three minutes; the default is applied
		// lazily here rather than at startup.
		if (upgradeTimeInterval == 0) {
			upgradeTimeInterval = 180000L;
		}
		boolean  isInInterval = false;
		if (realTimeInterval < upgradeTimeInterval) {
			isInInterval = true;
		}else{
			isInInterval = false;
		}
		LoggerFactory.getTraceLogger().debug("UpdateUtils","实际时间间隔realTimeInterval = " 
				+ realTimeInterval + " 规定时间间隔upgradeTimeInterval = " + upgradeTimeInterval + " 在静默期"
						+ isInInterval);
		return isInInterval;
	}
	
	/**
	 * 设置最近弹框时间
	 * @param time
	 */
	public static void setPopUpgradeDialogTime(long time) {
		popUpgradeDialogTime = time;
		LoggerFactory.getTraceLogger().debug("UpdateUtils","弹框设置静默时间");
	}
	
	public static void setUpdateRes(ClientUpgradeRes updateRes) {
		UpdateUtils.updateRes = updateRes;
	}
	
	/**
	 * 设置升级弹框间隔
	 * @param timeInterval
	 */
	public static void setUpgradeTimeInterval(int timeInterval) {
		// Takes seconds and stores milliseconds, for example 300 becomes 300000; passing 0 makes
		// isInUpgradeInterval restore the three-minute default.
		upgradeTimeInterval = timeInterval * 1000;
		LoggerFactory.getTraceLogger().debug("UpdateUtils","根据sync下发的静默期间隔，更新本地静默期间隔值，sync下发静默期为timeInterval = " + timeInterval + "s");
	}
	
	public static void updateNotify() {
		// notifyAll wakes every thread in waitUpdateDialog; a notify sent before a thread starts
		// waiting is not remembered.
		synchronized (dialogLock) {
			dialogLock.notifyAll();
		}
	}
	
	public static void waitUpdateDialog() {
		synchronized (dialogLock) {
			try {
				// Waits with no condition or timeout, so the caller stays blocked until
				// updateNotify is called; an interrupt is logged and the method returns.
				dialogLock.wait();
			} catch (InterruptedException e) {
				LoggerFactory.getTraceLogger().error("UpdateUtils", e);
			}
		}
	}

	/**
	 * 等待SDK的当前Activity（最多等待15秒）
	 */
	public static Activity waitForSdkActivity() {
		return waitForSdkActivity(15);
	}
	
	/**
	 * 等待SDK的当前Activity
	 */
	public static Activity waitForSdkActivity(int max_seconds) {
		long startTime = System.currentTimeMillis();
		// The framework gives the top Activity as a weak reference, which may be null or already
		// cleared.
		WeakReference<Activity> weak = AlipayApplication.getInstance().getMicroApplicationContext().getTopActivity();
		Activity activity = null;
		if(weak != null){
			activity = weak.get();
		}
		
		// Polls every 500 ms until an Activity is found or the limit passes; with 15 s that is
		// about 30 polls, and null is returned on timeout.
		while( (weak==null || activity==null) && (System.currentTimeMillis()-startTime)<=max_seconds*1000){
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				LoggerFactory.getTraceLogger().error("UpdateUtils", e);
			}
		    weak = AlipayApplication.getInstance().getMicroApplicationContext().getTopActivity();
		    if(weak != null){
		        activity = weak.get();
		    }
		}
		return activity;
	}
	
}
