/*
 * Receives transport events for one download and turns each into a local broadcast, which
 * H5ExternalDownloadStatusReceiver passes on to the registered callbacks. Each broadcast carries
 * the URL, the request, a status and targetPath. The constructor fixes downloadPath, where the
 * transport writes, and targetPath, the final name. On success onPostExecute moves the file from
 * downloadPath to targetPath before reporting "finish".
 */
package com.alipay.mobile.nebulaappproxy.api.download.callback;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.util.H5FileUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.IOException;

public class H5ExternalDownloadCallback implements TransportCallback {

	private LocalBroadcastManager broadcastManager;

	private String downloadPath = null;
	private String targetPath = null;
	private H5DownloadRequest downloadRequest;
	private int lastProgress = 0;

	/**
	 * With a target file name, targetPath is that name in downloadPath's directory:
	 * "/data/dl/b.zip" with "c.zip" gives "/data/dl/c.zip". A name that resolves outside that
	 * directory, such as "../c.zip", keeps downloadPath.
	 */
	public H5ExternalDownloadCallback(H5DownloadRequest request, String filePath) {
		broadcastManager = LocalBroadcastManager.getInstance(H5Utils.getContext());
		this.downloadRequest = request;
		this.downloadPath = filePath;
		if (TextUtils.isEmpty(request.getTargetFileName())) {
			this.targetPath = downloadPath;
		} else {
			int index = filePath.lastIndexOf("/");
			// If filePath has no slash past index 0, targetPath falls back to downloadPath.
			if (index > 0) {
				String dir = filePath.substring(0, index + 1);
				targetPath = dir + request.getTargetFileName();
				if (!isInsideDir(dir, targetPath)) {
					targetPath = downloadPath;
				}
			} else {
				targetPath = downloadPath;
			}
		}
	}

	/**
	 * Canonical prefix test with a trailing separator, so sibling directories sharing a prefix are
	 * not treated as inside. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			H5Log.e("H5ExternalDownloadCallback", "resolve path error: " + e);
			return false;
		}
	}

	/**
	 * The extra keys here must match those read in H5ExternalDownloadStatusReceiver.onReceive.
	 */
	private Intent createEventIntent() {
		Intent intent = new Intent("com.alipay.android.NBL_DOWNLOAD_EVENT_FILTER");
		intent.putExtra("downloadUrl", this.downloadRequest.getDownloadUrl());
		intent.putExtra("downloadRequest", this.downloadRequest);
		intent.putExtra("filePath", targetPath);
		return intent;
	}

	private void broadcastEvent(Intent intent) {
		broadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onCancelled(Request request) {
		H5Log.d("H5ExternalDownloadCallback", "onCancelled");
		Intent intent = this.createEventIntent();
		intent.putExtra("status", "cancel");
		broadcastEvent(intent);
		File file = new File(this.downloadPath);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onFailed(Request request, int errorCode, String errorMsg) {
		H5Log.d("H5ExternalDownloadCallback", "onFailed:" + errorMsg + ",code:" + errorCode);
		Intent intent = this.createEventIntent();
		intent.putExtra("status", "fail");
		intent.putExtra("errorCode", errorCode);
		intent.putExtra("errorMsg", errorMsg);
		broadcastEvent(intent);
	}

	@Override
	public void onPostExecute(Request request, Response response) {
		H5Log.d("H5ExternalDownloadCallback", "onPostExecute, downLoadPath:" + downloadPath + ",targetPath:" + targetPath);
		if (!downloadPath.equals(targetPath)) {
			File downloadFile = new File(downloadPath);
			File destFile = new File(targetPath);
			if (H5FileUtil.copyFile(downloadFile, destFile)) {
				downloadFile.delete();
			} else {
				if (!downloadFile.renameTo(destFile)) {
					targetPath = downloadPath;
				}
			}
		}
		Intent intent = this.createEventIntent();
		intent.putExtra("status", "finish");
		broadcastEvent(intent);
	}

	@Override
	public void onPreExecute(Request request) {
		H5Log.d("H5ExternalDownloadCallback", "onPreExecute");
		Intent intent = this.createEventIntent();
		intent.putExtra("status", "prepare");
		broadcastEvent(intent);
	}

	@Override
	public void onProgressUpdate(Request request, double v) {
		if (this.downloadRequest.isNeedProgress()) {
			int progress = (int) (v * 100);
			if (progress - lastProgress > 30 && progress > 0 && progress < 100) {
				Intent intent = this.createEventIntent();
				intent.putExtra("status", "downloading");
				intent.putExtra("progress", progress);
				broadcastEvent(intent);
				lastProgress = progress;
			}
		}
	}

}
