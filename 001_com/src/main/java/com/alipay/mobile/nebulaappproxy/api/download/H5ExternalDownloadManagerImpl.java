/*
 * Implements the external download manager by packing calls into intents for
 * H5ExternalDownloadIntentService, or for the subclass that matches the current lite process.
 * addDownload first registers the caller's callback with H5ExternalDownloadStatusReceiver under
 * the URL, then starts the service. Events broadcast by the service's callback reach that callback
 * through the receiver. isDownloading is answered from that receiver's callback table.
 */
package com.alipay.mobile.nebulaappproxy.api.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.appcenter.download.H5ExternalDownloadManager;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.api.download.api.H5ExtDownloadConstants;

public class H5ExternalDownloadManagerImpl extends ExternalService implements H5ExternalDownloadManager {

	@Override
	public void addDownload(H5DownloadRequest downloadRequest, H5DownloadCallback callback) {
		H5Log.d("H5ExternalDownloadManagerImpl", "addDownload");
		if (downloadRequest == null) {
			return;
		}
		if (downloadRequest.getDownloadUrl() == null || "".equalsIgnoreCase(downloadRequest.getDownloadUrl().trim())) {
			H5Log.d("H5ExternalDownloadManagerImpl", "download url is empty");
			if (callback != null) {
				callback.onFailed(downloadRequest, 9999, "download failed,the url is empty");
			}
			return;
		}

		H5Log.d("H5ExternalDownloadManagerImpl", "downloadRequest.getDownloadUrl()：" + downloadRequest.getDownloadUrl());

		// 注册外部回调
		if (callback != null) {
			// Registering before startService means no broadcast for this URL can arrive before
			// its callback exists.
			H5ExternalDownloadStatusReceiver.registerCallback(downloadRequest.getDownloadUrl(), callback);
		}

		Context context = H5Utils.getContext();
		Intent intent = new Intent(context, this.getService());
		intent.putExtra(H5ExtDownloadConstants.COMMAND, H5ExtDownloadConstants.CMD_ADD_TASK);
		intent.putExtra(H5ExtDownloadConstants.REQUEST, downloadRequest);
		context.startService(intent);

	}

	@Override
	public void cancel(String downloadUrl) {
		if (downloadUrl != null) {
			Context context = H5Utils.getContext();
			Intent intent = new Intent(context, this.getService());
			intent.putExtra(H5ExtDownloadConstants.COMMAND, H5ExtDownloadConstants.CMD_CANCEL_TASK);
			intent.putExtra(H5ExtDownloadConstants.DOWNLOAD_URL, downloadUrl);
			context.startService(intent);
		}
	}

	@Override
	public Class<?> getService() {
		String processName = H5Utils.getProcessName();
		if (H5Utils.isMainProcess()) {
			return H5ExternalDownloadIntentService.class;
		} else if (processName != null) {
			if (processName.contains("lite1")) {
				return H5ExternalDownloadIntentService.H5ExternalDownloadIntentService1.class;
			} else if (processName.contains("lite2")) {
				return H5ExternalDownloadIntentService.H5ExternalDownloadIntentService2.class;
			} else if (processName.contains("lite3")) {
				return H5ExternalDownloadIntentService.H5ExternalDownloadIntentService3.class;
			} else if (processName.contains("lite4")) {
				return H5ExternalDownloadIntentService.H5ExternalDownloadIntentService4.class;
			} else if (processName.contains("lite5")) {
				return H5ExternalDownloadIntentService.H5ExternalDownloadIntentService5.class;
			} else {
				return H5ExternalDownloadIntentService.class;
			}
		} else {
			return H5ExternalDownloadIntentService.class;
		}
	}

	@Override
	public boolean isDownloading(String downloadUrl) {
		return H5ExternalDownloadStatusReceiver.isDownloadTaskExists(downloadUrl);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		H5Log.d("H5ExternalDownloadManagerImpl", "onCreate");
	}

	@Override
	protected void onDestroy(Bundle bundle) {

	}

}
