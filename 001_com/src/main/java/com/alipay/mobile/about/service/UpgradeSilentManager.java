/*
 * Manages a silently downloaded upgrade package: it stores the upgrade response as JSON in the
 * secure disk cache, reads it back, removes it, and starts or stops a background download through
 * SilentDownloadService. No state is kept in fields; each call looks up the services it needs from
 * the micro application context. The download file path is always derived from the version by
 * UpdatePackageManager, so checking, starting and stopping a download for one version all address
 * the same file. When a download completes, its path is passed to
 * UpdatePackageManager.convertMD5path on the urgent executor.
 */
package com.alipay.mobile.about.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.SecurityDiskCacheService;
import com.alipay.mobile.framework.service.common.SilentDownloadService;
import com.alipay.mobile.framework.service.common.SilentDownloadService.SilentDownloadCallback;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TaskScheduleService.ScheduleType;
import com.alipay.mobile.framework.service.ext.about.UpdateServices;
import com.alipay.mobileappcommon.biz.rpc.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.nio.charset.Charset;

public class UpgradeSilentManager {
    
	protected static final String TAG = "UpgradeSilentManager";
    
	/**
	 * Looked up on every call and may be null; callers check for null before use.
	 */
	private static SilentDownloadService getSilentDownloadService() {
        return (SilentDownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(SilentDownloadService.class.getName());
    }

	/**
	 * Returns the lookup result unchecked, and callers call open() on it straight away.
	 */
	static SecurityDiskCacheService getSecurityDiskCacheService(){
		return (SecurityDiskCacheService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(SecurityDiskCacheService.class.getName());
	}

	/**
	 * Reads the cached bytes under the account_security group, decodes them with the default
	 * charset and parses them into ClientUpgradeRes with fastjson. Returns null when nothing is
	 * cached or when any exception is caught and logged.
	 */
	@SuppressLint("NewApi")
	public static ClientUpgradeRes getUpgradeInfoForSilent() {
		SecurityDiskCacheService service = null;
	        LoggerFactory.getTraceLogger().debug(TAG, "获取静默升级信息");
	        ClientUpgradeRes result = null;
	        try {  
        		service = getSecurityDiskCacheService();
        		// The cache must be opened before get; the finally block closes it again.
        		service.open();
	        	byte[] updateInfo = service.get("account_security", "update_silent_info_cache_key");
	        	if (updateInfo != null) {
		        	// Uses the same default charset that updateUpgradeInfoForSilent uses to
		        	// encode, so the stored text round-trips on the same device.
		        	String json = new String(updateInfo , Charset.defaultCharset());
		        	result = JSON.parseObject(json, new TypeReference<ClientUpgradeRes>() {});
		        	LoggerFactory.getTraceLogger().debug(TAG, "从文件获取静默升级信息： " + (result==null?"信息为空":"downloadurl:" + result.downloadURL + " fullmd5:" + result.fullMd5 + 
		        			" upgradeversion:" + result.upgradeVersion + " isWifi:" + result.isWifi + " silentType:" + result.silentType));
	        	}
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error(TAG, "获取静默升级信息 error ", e);
			} finally {
				service.close();
			}
	        return result;
    }
	
    /**
     * Returns true only when the service exists and reports a download for this id and the
     * version's file path. A missing service or any exception yields false, so callers treat an
     * unknown state as not downloading.
     */
    public static boolean isSilentDownloading(String id, String version) {
    	try {
    		SilentDownloadService silentDownloadService = getSilentDownloadService();
			if (silentDownloadService == null) {
				LoggerFactory.getTraceLogger().debug(TAG, "isSilentDownloading() 静默下载service为空");
				return false;
			}
			
			return silentDownloadService.isDownloading(id, UpdatePackageManager.getInstance().getUpgradeApkFilePath(version));
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, "isSilentDownloading error", e);
			return false;
		}
    }

    /**
     * The removal runs on the URGENT executor, so this returns before the entry is gone. If the
     * scheduler service is missing, nothing is removed.
     */
    public static void removeUpgradeInfoForSilent() {
        LoggerFactory.getTraceLogger().debug(TAG, "删除静默升级信息begin");
        
		TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
		if (taskScheduleService == null) {
			LoggerFactory.getTraceLogger().debug(TAG, "removeUpgradeInfoForSilent() scheduleService is null ");
			return;
		}
		taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(new Runnable() {
			
			@Override
			public void run() {
				SecurityDiskCacheService service = null;
				try {  
	        		service = getSecurityDiskCacheService();
	                service.open();
	                service.remove("update_silent_info_cache_key");
		        	LoggerFactory.getTraceLogger().debug(TAG, "删除静默升级信息end");
				} catch (Exception e) {
					LoggerFactory.getTraceLogger().error(TAG, "删除静默升级信息 error ", e);
				} finally {
					service.close();
				}
			}
		});
    }
    
	/**
	 * Serializes the whole response with fastjson and stores it under the key that
	 * getUpgradeInfoForSilent reads. It passes the current time, 604800L as the lifetime argument
	 * and "text/json" as the type; failures are logged, not thrown.
	 */
	@SuppressLint("NewApi")
    public static void updateUpgradeInfoForSilent(ClientUpgradeRes upgradeRes) {
		SecurityDiskCacheService securityDiskCacheService = null;
			LoggerFactory.getTraceLogger().debug(TAG, "更新静默升级信息begin");
			try {
				securityDiskCacheService = getSecurityDiskCacheService();
				String json = JSON.toJSONString(upgradeRes);
				securityDiskCacheService.open();
				securityDiskCacheService.put("account_security", "account_security_accountauth", "update_silent_info_cache_key", json.getBytes(Charset.defaultCharset()), System.currentTimeMillis(), 604800L, "text/json");
				LoggerFactory.getTraceLogger().debug(TAG, "更新静默升级信息end");
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error(TAG, "更新静默升级信息 error ", e);
			} finally {
				securityDiskCacheService.close();
			}
    }    
    
    /**
     * The checks run in order and each can return early: the service must exist, no download may
     * already run for this id and file, no verified file may already exist, and no regular update
     * may be in progress. Any exception is logged and swallowed.
     */
    public static void startSilentDownload(final String id, final String version, String md5){
    	try {
    		LoggerFactory.getTraceLogger().debug(TAG, "startSilentDownload");
    		SilentDownloadService silentDownloadService = getSilentDownloadService();
    		if (silentDownloadService == null) {
				LoggerFactory.getTraceLogger().debug(TAG, "静默下载的服务为空");
				return;
			}
    		
			// Keeps a second task from being queued for the same id and target file.
			if (isSilentDownloading(id, version)) {
				LoggerFactory.getTraceLogger().debug(TAG, "静默下载正在进行中...不再add静默下载任务");
				return;
			}
			
			// 检测存在apk文件且MD5通过，则无需静默下载
			String silentApkFilePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(version);
			String md5sum = ClientFileUtils.genFileMd5sum(new File(silentApkFilePath));
			// An empty expected md5 makes this false, so the download goes ahead even if a file
			// exists. With md5 "ABC" and a computed sum "abc" the comparison ignores case and
			// matches, so the method returns.
			boolean isFileMD5Correct = !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(md5sum);
			if(isFileMD5Correct) {
				LoggerFactory.getTraceLogger().debug(TAG, "静默下载，检测到apk文件已经存在且md5校验通过，不再静默下载");
				return;
			}

			// 普通升级有下载任务，不能静默下载
			UpdateServices upgradeService = (UpdateServices) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(UpdateServices.class.getName());
			// A running regular update takes priority, and the silent download is skipped.
			if (upgradeService.isUpdating()) {
				LoggerFactory.getTraceLogger().debug(TAG, "静默下载前，检测到普通升级正在下载中，不能静默下载");
				return;
			}
			
			LoggerFactory.getTraceLogger().debug(TAG, "真正开始调用静默下载api");
			// Besides logging, onStart and onComplete write monitor traces, and only onComplete
			// does further work.
			silentDownloadService.startSilentDownload(id, silentApkFilePath, new SilentDownloadCallback() {
				@Override
				public void onStart(Request request, String appId) {
					LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onStart");
					// The trace key joins version and id with a pipe, e.g. version "10.1" and id
					// "x" give "10.1|x".
					LoggerFactory.getMonitorLogger().keyBizTrace("silent", "downloadStart", version + "|" + id, null);
				}
				
				@Override
				public void onProgress(Request request, double progress) {
					LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onProgress : " + progress);
				}
				
				@Override
				public void onFailed(Request request, int code, String message, String detailMsg) {
					LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onFailed code = " + code);
				}
				
				@Override
				public void onComplete(Request request, Response response, final String path) {
					LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onComplete");
					LoggerFactory.getMonitorLogger().keyBizTrace("silent", "downloadComplete", version + "|" + id, null);
					TaskScheduleService taskScheduleService = (TaskScheduleService) AlipayApplication.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());

					// The path conversion runs on the URGENT executor with the downloaded path,
					// not on the callback's thread.
					taskScheduleService.acquireExecutor(ScheduleType.URGENT).execute(new Runnable() {

						@Override
						public void run() {
							UpdatePackageManager.getInstance().convertMD5path(path);
						}
					});
				}
				
				@Override
				public void onCancel(Request request, String appId) {
					LoggerFactory.getTraceLogger().debug(TAG, "静默下载，onCancel");
				}
			});
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, "静默下载，startSilentDownload", e);
		}
    }
    
    /**
     * The file path is derived from the version exactly as in startSilentDownload, so the version
     * must match the one used to start. A missing service is ignored and errors are logged.
     */
    public static void stopSilentDownload(String id, String version) {
		try {
    		SilentDownloadService silentDownloadService = getSilentDownloadService();
    		if (silentDownloadService != null) {
    			silentDownloadService.stopSilentDownload(id, UpdatePackageManager.getInstance().getUpgradeApkFilePath(version));
    		}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(TAG, "stopSilentDownload error", e);
		}
    }

}
