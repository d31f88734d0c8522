/*
 * Runs the add and cancel commands that arrive as intents on a background worker thread. An add
 * command checks that the file path stays inside the default download directory and hands the URL
 * to the platform DownloadService with an H5ExternalDownloadCallback. The callback then reports
 * progress as local broadcasts. The static taskFutures map, keyed by URL, is shared by all
 * instances in one process: add uses it to skip a URL that is still running, and cancel uses it to
 * find the task to stop.
 */
package com.alipay.mobile.nebulaappproxy.api.download;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappproxy.api.download.api.H5ExtDownloadConstants;
import com.alipay.mobile.nebulaappproxy.api.download.callback.H5ExternalDownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class H5ExternalDownloadIntentService extends IntentService {

	/**
	 * Maps each download URL to the Future that DownloadService returned. Finished entries stay in
	 * the map until a later add for the same URL overwrites them.
	 */
	private static Map<String, Future<?>> taskFutures = new ConcurrentHashMap<String, Future<?>>();

	public H5ExternalDownloadIntentService() {
		super("H5ExternalDownloadIntentService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Resolves both paths canonically, so ".." and symlinks are applied first. A separator is then
	 * appended to the base before the prefix test, so that "/sdcard/dl" does not count
	 * "/sdcard/dlx/a" as inside. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			H5Log.e("H5ExternalDownloadIntentService", "resolve path error: " + e);
			return false;
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			H5Log.d("H5ExternalDownloadIntentService", "intent == null return");
			return;
		}

		String command = intent.getStringExtra(H5ExtDownloadConstants.COMMAND);
		// The list always holds exactly one entry, which may be null, so the size check below
		// always passes and the loop runs once.
		H5DownloadRequest downloadRequest = (H5DownloadRequest) intent.getParcelableExtra(H5ExtDownloadConstants.REQUEST);
		ArrayList<H5DownloadRequest> requestList = new ArrayList<H5DownloadRequest>();
		requestList.add(downloadRequest);

		if (requestList.size() > 0) {
			for (H5DownloadRequest request : requestList) {
				if (H5ExtDownloadConstants.CMD_ADD_TASK.equals(command)) {
					if (request == null || request.getDownloadUrl() == null) {
						continue;
					}

					String downloadUrl = request.getDownloadUrl();
					H5Log.d("H5ExternalDownloadIntentService", "H5AppHandler addDownload-appId:" + request.getAppId() + " desc:" + request.getDescription() + " downloadUrl:" + downloadUrl + " version:"
							+ request.getVersion());

					Future<?> future = taskFutures.get(downloadUrl);
					// A URL whose previous Future is neither cancelled nor done is still running,
					// so the duplicate add is dropped without any broadcast.
					if (future != null && !future.isCancelled() && !future.isDone()) {
						continue;
					}

					String filePath;
					String fileName = request.getFileName();
					if (fileName != null && !"".equals(fileName.trim())) {
						filePath = "/" + fileName;
					} else {
						filePath = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
					}
					String outputDir = H5DownloadRequest.getDefaultDownloadDir(H5Utils.getContext());

					// A name such as "../x.apk" makes outputDir + "/../x.apk" resolve outside
					// outputDir. The request is then reported as cancelled, and the "filePath"
					// extra carries outputDir rather than a file path.
					if (TextUtils.isEmpty(outputDir) || "/".equals(outputDir) || !isInsideDir(outputDir, outputDir + filePath)) {
						// outputDir不可用或文件路径不在outputDir内时，广播取消下载
						Intent cancelIntent = new Intent("com.alipay.android.NBL_DOWNLOAD_EVENT_FILTER");
						cancelIntent.putExtra("downloadUrl", request.getDownloadUrl());
						cancelIntent.putExtra("downloadRequest", request);
						cancelIntent.putExtra("filePath", outputDir);
						cancelIntent.putExtra("status", "cancel");
						LocalBroadcastManager.getInstance(H5Utils.getContext()).sendBroadcast(cancelIntent);
						continue;
					}
					filePath = outputDir + filePath;

					H5ExternalDownloadCallback callback = new H5ExternalDownloadCallback(request, filePath);

					// If no DownloadService is found, or it returns a null Future, the task is
					// neither started nor tracked, and no event is broadcast.
					DownloadService downloadService = (DownloadService) H5Utils.findServiceByInterface(DownloadService.class.getName());
					if (downloadService != null) {
						H5Log.d("H5ExternalDownloadIntentService", "downloadService " + " addDownload, downloadUrl：" + downloadUrl + " filePath:" + filePath);
						future = downloadService.addDownload(downloadUrl, filePath, null, callback);
						if (future != null) {
							taskFutures.put(downloadUrl, future);
						}
					}
				} else {
					// A cancel command reads the URL from its own extra, not from the request.
					String url = intent.getStringExtra(H5ExtDownloadConstants.DOWNLOAD_URL);
					if (url != null && H5ExtDownloadConstants.CMD_CANCEL_TASK.equals(command)) {
						if (url != null) {
							// cancel download
							Future<?> future = taskFutures.get(url);
							if (future != null && !future.isDone()) {
								// cancel(false) does not interrupt a transfer already running. The
								// entry is removed only when the Future is not yet done.
								future.cancel(false);
								taskFutures.remove(url);
							}
						}
					}
				}
			}
		}

	}

	/** The same service for each lite process (:lite1 to :lite5), so each downloads in its own process. */
	public static class H5ExternalDownloadIntentService1 extends H5ExternalDownloadIntentService {
	}

	public static class H5ExternalDownloadIntentService2 extends H5ExternalDownloadIntentService {
	}

	public static class H5ExternalDownloadIntentService3 extends H5ExternalDownloadIntentService {
	}

	public static class H5ExternalDownloadIntentService4 extends H5ExternalDownloadIntentService {
	}

	public static class H5ExternalDownloadIntentService5 extends H5ExternalDownloadIntentService {
	}
}
