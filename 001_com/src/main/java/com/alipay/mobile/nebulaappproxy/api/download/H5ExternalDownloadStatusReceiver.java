/*
 * Holds the callbacks registered per download URL and relays each status broadcast to them.
 * H5ExternalDownloadManagerImpl registers callbacks and queries isDownloadTaskExists. onReceive
 * reads the "downloadUrl", "status" and related extras that the download callback and intent
 * service put in their broadcasts. Callbacks stay registered until a terminal status ("finish",
 * "fail" or "cancel") removes every callback for that URL.
 */
package com.alipay.mobile.nebulaappproxy.api.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5ExternalDownloadStatusReceiver extends BroadcastReceiver {

	/**
	 * The map is concurrent, but each value is a plain ArrayList shared between registration and
	 * dispatch.
	 */
	private static Map<String, List<H5DownloadCallback>> callbacksByUrl = new ConcurrentHashMap<String, List<H5DownloadCallback>>();

	private static void removeCallbacks(String downloadUrl) {
		callbacksByUrl.remove(downloadUrl);
	}

	/**
	 * A URL counts as downloading while at least one callback is registered for it. A null URL
	 * gives false.
	 */
	public static boolean isDownloadTaskExists(String downloadUrl) {
		if (downloadUrl == null) {
			return false;
		}
		List<H5DownloadCallback> callbacks = callbacksByUrl.get(downloadUrl);
		return !(callbacks == null || callbacks.size() <= 0);
	}

	/**
	 * Keeps one list per URL and appends the callback unless an equal one is already present.
	 * Registering the same callback twice for a URL therefore notifies it once.
	 */
	public static void registerCallback(String downloadUrl, H5DownloadCallback callback) {
		if (downloadUrl == null || callback == null) {
			return;
		}

		List<H5DownloadCallback> callbacks;
		if (callbacksByUrl.containsKey(downloadUrl)) {
			callbacks = callbacksByUrl.get(downloadUrl);
			if (callbacks == null) {
				callbacks = new ArrayList<H5DownloadCallback>();
			}
		} else {
			callbacks = new ArrayList<H5DownloadCallback>();
		}
		callbacksByUrl.put(downloadUrl, callbacks);

		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String downloadUrl = intent.getStringExtra("downloadUrl");
		List<H5DownloadCallback> callbacks = (downloadUrl != null && callbacksByUrl != null) ? callbacksByUrl.get(downloadUrl) : null;
		if (callbacks == null) {
			return;
		}

		H5DownloadRequest downloadRequest = (H5DownloadRequest) intent.getParcelableExtra("downloadRequest");
		String status = intent.getStringExtra("status");
		if ("prepare".equals(status)) {
			for (H5DownloadCallback callback : callbacks) {
				if (callback != null) {
					callback.onPrepare(downloadRequest);
				}
			}
		} else if ("downloading".equals(status)) {
			int progress = intent.getIntExtra("progress", 0);
			for (H5DownloadCallback callback : callbacks) {
				if (callback != null) {
					callback.onProgress(downloadRequest, progress);
				}
			}
		} else if ("finish".equals(status)) {
			H5Log.d("H5ExternalDownloadStatusReceiver", "H5AppHandler receive downloaded finish : " + downloadUrl);
			String filePath = intent.getStringExtra("filePath");

			for (H5DownloadCallback callback : callbacks) {
				if (callback != null) {
					callback.onFinish(downloadRequest, filePath);
				}
			}
			// After a terminal status the URL has no callbacks, so isDownloadTaskExists returns
			// false and a new add starts a fresh list.
			removeCallbacks(downloadUrl);
		} else if ("fail".equals(status)) {
			H5Log.d("H5ExternalDownloadStatusReceiver", "receive downloaded FAIL : " + downloadUrl);
			String errorMsg = intent.getStringExtra("errorMsg");
			int errorCode = intent.getIntExtra("errorCode", 0);
			for (H5DownloadCallback callback : callbacks) {
				if (callback != null) {
					callback.onFailed(downloadRequest, errorCode, errorMsg);
				}
			}
			removeCallbacks(downloadUrl);
		} else if ("cancel".equals(status)) {
			H5Log.d("H5ExternalDownloadStatusReceiver", "receive downloaded CANCEL : " + downloadUrl);
			for (H5DownloadCallback callback : callbacks) {
				if (callback != null) {
					callback.onCancel(downloadRequest);
				}
			}
			removeCallbacks(downloadUrl);
		}

	}
}
