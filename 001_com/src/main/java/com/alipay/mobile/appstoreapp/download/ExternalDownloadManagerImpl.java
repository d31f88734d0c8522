/*
 * Sends download requests to ExternalDownloadIntentService in one of two ways. Requests without
 * auto-install go into a shared static list, and the first one added to an empty list schedules a
 * DownloadScheduleTask 500 ms later. That task sends the whole list and clears it. Auto-install
 * requests start the service at once. Callbacks and the downloading check use
 * ExternalDownloadStatusReceiver, keyed by URL.
 */
package com.alipay.mobile.appstoreapp.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.download.DownloadCallback;
import com.alipay.mobile.framework.service.ext.download.DownloadRequest;
import com.alipay.mobile.framework.service.ext.download.ExternalDownloadManager;
import com.alipay.mobile.openplatform.R;

import java.util.ArrayList;
import java.util.Timer;

public class ExternalDownloadManagerImpl extends ExternalDownloadManager {
	/**
	 * Shared by all instances and drained by DownloadScheduleTask on the timer thread; adding and
	 * draining hold the list's lock.
	 */
	static ArrayList<DownloadRequest> downloadRequestList = new ArrayList<>();

	/**
	 * Created on the first batch and cancelled in onDestroy; its single thread runs every
	 * scheduled batch task.
	 */
	private Timer timer;
	private static final String LOG_TAG = "ExternalDownloadManagerImpl";
	
	protected void onCreate(Bundle bundle) {
	}
	
	protected void onDestroy(Bundle bundle) {
	    // The list is static, so this drops every request not yet sent, whichever instance queued
	    // it.
	    downloadRequestList.clear();
	    if(timer !=null){
	        timer.cancel();
	        timer = null;
	    }
	}
	
	@Override
	public void addDownload(DownloadRequest request, DownloadCallback callback) {
	    Context applicationContext;
	    
		if (request == null)
			return;
		// A null, empty or whitespace-only URL fails at once with code 9999 and is neither
		// registered nor sent.
		if (request.getDownloadUrl() == null || "".equalsIgnoreCase(request.getDownloadUrl().trim())) {
			LoggerFactory.getTraceLogger().debug(LOG_TAG, "下载地址为空！");
			if (callback != null) {
				callback.onFailed(request, 9999,LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("android-phone-wallet-openplatform").getString(R.string.openplatform_exdownloadservice_fail));
			}
			return;
		}
		LoggerFactory.getTraceLogger().debug(LOG_TAG, "downloadRequest.getDownloadUrl()：" + request.getDownloadUrl() + " ; downloadRequest.isAutoInstall(): " + request.isAutoInstall());
		if (callback != null) {
			// The callback is registered under the download URL before the request is queued or
			// sent.
			registerCallback(request.getDownloadUrl(), callback);
		}
		if (!request.isAutoInstall()) { // 非自动安装,走应用中心
			synchronized (downloadRequestList) {
				// A non-empty list means a task is already pending and will carry this request
				// too, so only the empty case schedules one. For example, three requests within
				// 500 ms travel in one intent with three entries.
				if (downloadRequestList != null && downloadRequestList.size() > 0) {
					LoggerFactory.getTraceLogger().debug(LOG_TAG, "downloadRequestList.size()=>" + downloadRequestList.size());
					downloadRequestList.add(request);
				} else {
					downloadRequestList.add(request);
					if(timer == null){
						timer = new Timer();
					}
					timer.schedule(new DownloadScheduleTask(this), 500);
				}
			}
			return;
		}
		// Auto-install requests bypass batching and go alone with isUsedInAppCenter set to false;
		// a failure to start the service is only logged.
		try {
			applicationContext = AlipayApplication.getInstance().getApplicationContext();
			Intent intent = new Intent(applicationContext, ExternalDownloadIntentService.class);
			intent.putExtra("command", "add");
			intent.putExtra("isUsedInAppCenter", false);
			intent.putExtra("request", request);
			applicationContext.startService(intent);
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error(LOG_TAG, e.getMessage());
		}
	}

	private void registerCallback(final String downloadUrl, DownloadCallback callback) {
		ExternalDownloadStatusReceiver.registerCallback(downloadUrl, callback);
	}
	
	@Override
	public boolean isDownloading(String downloadUrl) {
		return ExternalDownloadStatusReceiver.isDownloadTaskExists(downloadUrl);
	}

	public void cancel(String downloadUrl) {
		// A null URL is ignored; any other URL goes to the service as a cancel command, with no
		// check here that it is queued or downloading.
		if (downloadUrl == null)
			return;
		Context applicationContext = AlipayApplication.getInstance().getApplicationContext();
		Intent intent = new Intent(applicationContext, ExternalDownloadIntentService.class);
		intent.putExtra("command", "cancel");
		intent.putExtra("downloadUrl", downloadUrl);
		applicationContext.startService(intent);
	}
}
