/*
 * Stages log files into a private upload folder and posts them to a log host one file at a time.
 * syncLog moves each file from the mdap folder into uploadDir under the name
 * LoggingUtil.getMdapStyleName gives it. In offline mode it reads from the external folder instead
 * and keeps a backup copy. uploadLog trims uploadDir when it grows large, picks files whose name
 * carries the wanted category and whose strategy allows the current network, and hands each to
 * uploadFile. uploadFile gzips and POSTs the content, deletes the file only once both the HTTP
 * status and the JSON code are 200, and returns byte counts that uploadLog totals into one
 * dataflow report.
 */
package com.alipay.mobile.common.logging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.api.http.BaseHttpClient;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.http.LoggingHttpClientFactory;
import com.alipay.mobile.common.logging.http.MdapTrafficController;
import com.alipay.mobile.common.logging.http.MdapTrafficController.MdapTrafficException;
import com.alipay.mobile.common.logging.process.VariableStoreInToolsProcess;
import com.alipay.mobile.common.logging.strategy.LogStrategyInfo;
import com.alipay.mobile.common.logging.strategy.LogStrategyManager;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.common.logging.util.NetUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class MdapLogUploadManager {
	/**
	 * Orders uploadDir's files for cleanExpiresFile, whose deletions always take the front of this
	 * ordering.
	 */
	private static final Comparator<File> fileComparator = new FileNameComparator();

	private Context context;
	/**
	 * Holds files waiting to be sent; syncLog fills it and uploadFile empties it.
	 */
	private File uploadDir;

	public MdapLogUploadManager(Context context) {
		this.context = context;
		uploadDir = new File(context.getFilesDir().getAbsolutePath() + "/mdap/upload/");
		// A failed mkdirs makes later listFiles calls return null, which uploadLog treats as
		// nothing to upload.
		if (!uploadDir.exists()) {
			uploadDir.mkdirs();
		}
	}

	public final void syncLog() {
		// syncLog and uploadLog both lock on this instance, so on one manager a move and an upload
		// never run at the same time.
		synchronized (this) {
			// uploadDir lives inside this folder, so the listing below also returns the "upload"
			// folder, which the isFile check skips.
			File dir = new File(context.getFilesDir().getAbsolutePath() + "/mdap/");

			File backupFileDir = null;
			File logFileDir = dir;
			// In offline mode both the source folder and the backup folder switch to the external
			// "mdap" directory.
			if (LoggingUtil.isOfflineMode()) {
				try {
					backupFileDir = context.getExternalFilesDir("mdap");
					backupFileDir = new File(backupFileDir, "upload");
					if (!backupFileDir.exists()) {
						backupFileDir.mkdirs();
					}
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "syncLog backupFileDir: " + e);
				}

				try {
					logFileDir = context.getExternalFilesDir("mdap");
					if (logFileDir != null && !logFileDir.exists()) {
						logFileDir.mkdirs();
					}
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "syncLog logFileDir: " + e);
				}
			}

			try {
				if (logFileDir != null) {
					File[] files = logFileDir.listFiles();
					// listFiles gives null when the folder is missing or unreadable, and then
					// nothing is moved.
					if (files == null) {
						return;
					}
					LoggerFactory.getTraceLogger().info("MdapLogUploadManager", "syncLog: " + files.length);

					for (File file : files) {
						if (file == null || !file.exists() || !file.isFile()) {
							continue;
						}

						// Each file has its own try, so one failed move does not stop the rest.
						try {
							String mdapFileName = LoggingUtil.getMdapStyleName(file.getName());
							File newFile = new File(uploadDir, mdapFileName);
							// The backup copy has to come before the move, because moveFile takes
							// the source away.
							if (LoggingUtil.isOfflineMode() && backupFileDir != null) {
								FileUtil.copyFile(file, new File(backupFileDir, mdapFileName));
							}
							FileUtil.moveFile(file, newFile);
						} catch (Throwable e) {
							LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
									file.getName() + ", syncLog: " + e);
						}
					}
				}
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "syncLog, move fail: " + e);
			}
		}
	}

	public final void uploadLog(String logCategory, String uploadUrl) {
		synchronized (this) {

			// Trimming first keeps the listing below within the size limit that cleanExpiresFile
			// enforces.
			cleanExpiresFile();

			File[] files = uploadDir.listFiles();
			if (files == null || files.length == 0) {
				LoggerFactory.getTraceLogger().info("MdapLogUploadManager", logCategory + " do not need upload");
				return;
			}

			LoggerFactory.getTraceLogger().info("MdapLogUploadManager",
					logCategory + " will upload, count of all mdap files: " + files.length);

			int realUploadCount = 0, errorUploadCount = 0;
			long totalReqLen = 0;
			long totalRespLen = 0;
			String lastErrorMsg = null;
			Set<String> limitUploadCategories = null;
			int sameLogCategoryCount = 0;
			StringBuilder dfInfoSb = null;
			for (File file : files) {
				if (file == null || !file.exists() || !file.isFile()) {
					continue;
				}

				String fileName = file.getName();
				String parseCategory = null;
				// category reported when the upload fails before the real category is known
				String failedCategory = logCategory;

				// These snapshots are written back in finally. On a continue they equal the
				// running totals, so nothing changes; on success they carry the new sums; on
				// failure they reset the totals to their values before this file.
				long tmpReqLen = totalReqLen;
				long tmpRespLen = totalRespLen;
				int tmpUploadCount = realUploadCount;
				try {
					String realUplodCategory = null;
					LogStrategyManager logStrategyManager = LogStrategyManager.getInstance();
					// The strategy is loaded again for every file, before its rules are read
					// below.
					logStrategyManager.loadStrategy();
					String[] items = fileName.split("_");
					// The category is the third "_"-separated part of the name, so "a_b_cat_c"
					// gives "cat". Names with fewer than three parts are never sent and stay in
					// uploadDir. A null logCategory accepts any category.
					if (items.length >= 3) {
						parseCategory = items[2];

						if (logCategory == null || logCategory.equals(parseCategory)) {
							realUplodCategory = parseCategory;
							NetworkInfo realUploadNetInfo = NetUtil.getActiveNetworkInfo(logStrategyManager.context);
							// With no active network, or no strategy for the category, the network
							// filter is skipped and the file is still tried.
							if (realUploadNetInfo != null) {
								LogStrategyInfo info = logStrategyManager.strategyInfos.get(parseCategory);
								if (info != null) {
									// not uploaded on a network type the strategy does not allow
									if ((realUploadNetInfo.getType() == ConnectivityManager.TYPE_MOBILE && !info.sendCondition
											.contains("mobile"))
											|| realUploadNetInfo.getType() == ConnectivityManager.TYPE_WIFI
											&& !info.sendCondition.contains("wifi")) {
										realUplodCategory = null;
									}
								}
							}
						}
					}

					if (realUplodCategory == null) {
						continue;
					}
					// From here on a failure is logged and limited under the file's own category
					// rather than the requested one.
					failedCategory = realUplodCategory;

					// Once a category hits a traffic exception, its remaining files in this pass
					// are skipped and left for a later call.
					if (limitUploadCategories != null
							&& limitUploadCategories.contains(realUplodCategory)) {
						LoggerFactory
								.getTraceLogger()
								.warn("MdapLogUploadManager",
										realUplodCategory
												+ " previous has occured MdapTrafficException, so this uploading is limited and not performed");
						continue;
					}
					Pair<Long, Long> resultPair = uploadFile(file, realUplodCategory, uploadUrl);
					LoggerFactory.getTraceLogger().info("MdapLogUploadManager",
							realUplodCategory + " upload success: " + fileName);
					realUploadCount++;
					tmpUploadCount = realUploadCount;
					tmpReqLen = totalReqLen + resultPair.first;
					tmpRespLen = totalRespLen + resultPair.second;
					totalReqLen = tmpReqLen;
					totalRespLen = tmpRespLen;
					// Files of the requested category are only counted, while other categories are
					// joined with "&" one entry per file. With a null logCategory this branch is
					// never taken, so every file adds its own entry.
					if (realUplodCategory.equals(logCategory)) {
						sameLogCategoryCount++;
					} else {
						if (dfInfoSb == null) {
							dfInfoSb = new StringBuilder();
						} else {
							dfInfoSb.append("&");
						}
						dfInfoSb.append(realUplodCategory);
					}
				} catch (Throwable ex) {
					tmpReqLen = totalReqLen;
					tmpRespLen = totalRespLen;
					tmpUploadCount = realUploadCount;
					errorUploadCount++;
					String errorMsg = ex.toString();
					LoggerFactory.getTraceLogger().error("MdapLogUploadManager",
							failedCategory + " upload failed: " + fileName + " at " + errorMsg);
					// The full stack trace is logged only for the first failure of the pass, and
					// only when it is a NullPointerException or wraps one.
					if (errorUploadCount == 1
							&& (ex instanceof NullPointerException || ex.getCause() != null
									&& ex.getCause() instanceof NullPointerException)) {
						LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "uploadLog", ex);
					}

					// MdapTrafficException is the controller's nested type; catching it puts the
					// category on this pass's skip list.
					if (ex instanceof MdapTrafficException) {
						if (limitUploadCategories == null) {
							limitUploadCategories = new HashSet<String>();
						}
						limitUploadCategories.add(failedCategory);
					}
					lastErrorMsg = errorMsg;
				} finally {
					realUploadCount = tmpUploadCount;
					totalReqLen = tmpReqLen;
					totalRespLen = tmpRespLen;
				}
			}

			LoggerFactory.getTraceLogger().info("MdapLogUploadManager",
					"uploadLog end, realUploadCount: " + realUploadCount);

			// For logCategory "X" with three X files and one "Y" file sent, the report string
			// becomes "Y&X_x3". With a single X file it becomes "Y&X".
			if (realUploadCount != 0) {
				if (dfInfoSb == null) {
					dfInfoSb = new StringBuilder();
				} else {
					dfInfoSb.append("&");
				}
				if (sameLogCategoryCount > 0) {
					dfInfoSb.append(logCategory);
					if (sameLogCategoryCount > 1) {
						dfInfoSb.append("_x").append(sameLogCategoryCount);
					}
				}
				String reportDfInfo = dfInfoSb.toString();
				// The dataflow URL always uses the default path, even when uploadFile posted to a
				// caller-given uploadUrl.
				String url = LoggerFactory.getLogContext().getLogHost() + "/loggw/logUpload.do";
				DataflowModel df = DataflowModel.obtain(DataflowID.MDAP_LOG, url, totalReqLen, totalRespLen,
						reportDfInfo);
				if (!TextUtils.isEmpty(VariableStoreInToolsProcess.invokerProcess)) {
					df.putParam("invokerProc", VariableStoreInToolsProcess.invokerProcess);
				}
				df.report();
			} else if (errorUploadCount > 0) {
				LoggerFactory.getTraceLogger().warn(
						"MdapLogUploadManager",
						errorUploadCount + " errorUploadCount, all the uploading are failed ! lastErrorMessage: "
								+ lastErrorMsg);
			}
		}
	}

	private static void reportUploadBehavor(String category, String responseCode, String mdapResponseCode,
			String errorMsg, String zipLength) {
		// Upload results for "LogMonitor" are not reported. The event itself is filed under that
		// same behaviour pro, with seed "LogUpload".
		if ("LogMonitor".equals(category)) {
			return;
		}

		Behavor behavor = new Behavor();
		behavor.setBehaviourPro("LogMonitor");
		behavor.setSeedID("LogUpload");
		behavor.setParam1(category);
		behavor.setParam2(responseCode);
		behavor.setParam3(mdapResponseCode);
		behavor.addExtParam("errorMsg", errorMsg);
		behavor.addExtParam("zipLength", zipLength);
		LoggerFactory.getBehavorLogger().event(null, behavor);
	}

	private void cleanExpiresFile() {
		try {
			// Nothing is removed until the folder reaches 50 * 1024 * 1024 = 52,428,800 bytes.
			if (FileUtil.getFolderSize(uploadDir) < 50 * 1024 * 1024) {
				return;
			}
			File[] files = uploadDir.listFiles();
			if (files == null || files.length < 4) {
				return;
			}
			Arrays.sort(files, fileComparator);
			// A quarter of the files, rounded down, are deleted from the front of the sorted
			// array. For 10 files, 10 / 4 = 2 are removed; fewer than 4 files returned earlier.
			for (int i = 0, length = files.length / 4; i < length; i++) {
				File file = files[i];
				if (file == null || !file.exists() || !file.isFile()) {
					continue;
				}
				try {
					file.delete();
					LoggerFactory.getTraceLogger().error(
							"MdapLogUploadManager",
							"cleanExpiresFile: " + file.getName() + " is too large or too old, total: "
									+ files.length);
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().warn("MdapLogUploadManager", file.getName() + " cleanExpiresFile", e);
				}
			}
		} catch (Throwable e) {
			// cleaning failures are ignored
		}
	}

	private Pair<Long, Long> uploadFile(File file, String realUplodCategory, String uploadUrl) {
		if (file == null) {
			throw new IllegalStateException("file object is NULL");
		}

		String content = null;
		try {
			content = FileUtil.readFile(file);
		} catch (Throwable ex) {
			throw new IllegalStateException("read file error: " + ex, ex);
		}

		// An empty file is deleted before the throw, so it is not retried on the next pass.
		if (TextUtils.isEmpty(content)) {
			file.delete();
			throw new IllegalStateException("file content is empty");
		}

		String logHost = LoggerFactory.getLogContext().getLogHost();
		if (TextUtils.isEmpty(logHost)) {
			throw new IllegalStateException("log host is empty");
		}

		// In offline mode the receiver component is enabled and the file's name and content are
		// broadcast within this package. The HTTP upload below still runs either way.
		if (LoggingUtil.isOfflineMode()) {
			try {
				context.getPackageManager().setComponentEnabledSetting(
						new ComponentName(context, "com.alipay.mobile.logmonitor.ClientMonitorExtReceiver"),
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error("MdapLogUploadManager", "setComponentEnabled: " + e);
			}

			Intent intent = new Intent(context.getPackageName() + ".monitor.action.UPLOAD_MDAP_LOG");
			intent.setPackage(context.getPackageName());
			intent.putExtra("file", file.getName());
			intent.putExtra("content", content);
			try {
				context.sendBroadcast(intent);
			} catch (Throwable e) {

			}
		}

		byte[] gzipDataByString = LoggingUtil.gzipDataByString(content);

		// The traffic check runs on the gzipped size before any request is built, so content it
		// rejects is never posted.
		MdapTrafficController.checkTraffic(context, realUplodCategory, content, gzipDataByString.length);
		Map<String, String> header = new HashMap<String, String>();
		header.put("Content-type", "text/xml");
		header.put("ProcessName", LoggerFactory.getProcessInfo().getProcessAlias());
		header.put("bizCode", realUplodCategory);
		header.put("userId", LoggerFactory.getLogContext().getUserId());
		header.put("productId", LoggerFactory.getLogContext().getProductId());

		String uploadPath = null;
		// A non-empty uploadUrl replaces the default "/loggw/logUpload.do" path on the log host.
		if (!TextUtils.isEmpty(uploadUrl)) {
			uploadPath = uploadUrl;
			LoggerFactory.getTraceLogger().info("MdapLogUploadManager",
					"uploadUrl = " + uploadUrl + " logCategory = " + realUplodCategory);
		} else {
			uploadPath = logHost + "/loggw/logUpload.do";
		}
		BaseHttpClient httpClient = LoggingHttpClientFactory.getHttpClient(uploadPath, context);

		HttpResponse response = null;
		try {
			response = httpClient.synchronousRequestByPOST(gzipDataByString, header);
		} catch (Throwable ex) {
			throw new IllegalStateException("POST request error: " + ex, ex);
		}

		// The stream is closed before throwing so the client can run its next request.
		if (response == null) {
			httpClient.closeStreamForNextExecute();
			throw new IllegalStateException("http response is NULL");
		}

		// Lengths, status and body are all read before closeStreamForNextExecute, which comes
		// after them.
		long reqLen = httpClient.getRequestLength();
		long respLenLen = httpClient.getResponseLength();

		int httpStatusCode = httpClient.getResponseCode();
		String responseContent = httpClient.getResponseContent();

		httpClient.closeStreamForNextExecute();

		// A non-200 status records a footprint (skipped for the footprint category itself) and an
		// upload behaviour event, then throws, leaving the file for another try.
		if (httpStatusCode != 200) {
			// 上传失败记录下打点
			if (!LogCategory.CATEGORY_FOOTPRINT.equals(realUplodCategory)) {
				HashMap<String, String> footExtParams = new HashMap<String, String>();
				footExtParams.put("filePath", file.getName());
				footExtParams.put("fileLen", String.valueOf(file.length()));
				footExtParams.put("reqLen", String.valueOf(reqLen));
				LoggerFactory
						.getMonitorLogger()
						.footprint("MdapLog", "Upload", realUplodCategory,
								"ResponseCode", String.valueOf(httpStatusCode), footExtParams);
			}
			reportUploadBehavor(realUplodCategory, String.valueOf(httpStatusCode), "unknown",
					"http response code error", String.valueOf(gzipDataByString.length));
			throw new IllegalStateException("response code is " + httpStatusCode);
		}
		try {
			// The body must be JSON with an int "code" of 200. Bad JSON or a missing key takes the
			// JSONException branch, while the IllegalStateException thrown inside passes through
			// that catch unchanged.
			JSONObject jsonObj = new JSONObject(responseContent);
			int mdapStatusCode = jsonObj.getInt("code");
			if (mdapStatusCode != 200) {
				reportUploadBehavor(realUplodCategory, String.valueOf(httpStatusCode), String.valueOf(mdapStatusCode),
						"mdap response code error", String.valueOf(gzipDataByString.length));
				throw new IllegalStateException("responseContent code is " + mdapStatusCode);
			}
		} catch (JSONException e) {
			reportUploadBehavor(realUplodCategory, String.valueOf(httpStatusCode), "unknown",
					"get responseContent code error,JSONException", String.valueOf(gzipDataByString.length));
			throw new IllegalStateException("get responseContent code error,JSONException");
		}

		try {
			// The file is deleted only after both status checks pass, so every earlier throw keeps
			// it in uploadDir for the next uploadLog.
			file.delete();
		} catch (Throwable ex) {
			throw new IllegalStateException("delete file error: " + ex, ex);
		}

		if (LoggingUtil.isDebuggable(context) && !TextUtils.isEmpty(responseContent)) {
			try {
				int indexOf = responseContent.indexOf("logSwitch=");
				if (indexOf > 0) {
					responseContent.substring(indexOf + 10);
				}
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().warn("MdapLogUploadManager", e);
			}
		}
		// The pair is (request bytes, response bytes) as counted by the HTTP client, which
		// uploadLog adds to its totals.
		return Pair.create(reqLen, respLenLen);
	}

}
