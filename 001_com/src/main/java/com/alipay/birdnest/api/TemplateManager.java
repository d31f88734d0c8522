/*
 * Decides whether templates sent by the server should replace the local copies, and drives their
 * download. downloadTemplate sends the requested ids to the engine's transport and parses each
 * returned JSON string into a Template. It checks each one against the local copy by engine
 * compatibility, tplVersion, publishVersion and time, saves the ones that are new or changed, and
 * returns a status per id. downloadTemplateCheckOverTime wraps that call: it runs inline, on the
 * engine executor with a 3-second wait, or not at all, depending on the options and the network
 * type. Ids that fail or are put off go into downloadList. Outcomes are reported through the
 * engine's batch log tracer.
 */
package com.alipay.birdnest.api;

import android.content.res.Resources;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alipay.mobiletms.common.service.facade.rpc.Template;
import com.alipay.android.app.template.Tracker;
import com.alipay.birdnest.util.FBLogger;
import com.alipay.birdnest.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板管理器实现类
 * 
 */
public class TemplateManager {

	private static final String TAG = "TemplateManager";
	/**
	 * Only the presence of this key in downloadTemplate's last map matters, not its value; it
	 * switches the logged event names and ucId to the sync-fetch variants.
	 */
	public static final String DOWNLOAD_TYPE_SYNC_FETCH = "download_for_sync_fetch";
	/**
	 * Ids whose download failed or was deferred, mapped to their uidJson. BackgroundDownloadTask
	 * removes and re-adds entries from the executor thread while callers add them too, hence the
	 * concurrent map.
	 */
	public final ConcurrentHashMap downloadList = new ConcurrentHashMap();

	/**
	 * Returns true when the server tplVersion is higher. When the versions are equal it also
	 * returns true, unless both publish versions match and the server time is not later. Example:
	 * both "5.1.2", both publishVersion "3", server time "20" vs local "19" gives true; equal
	 * times give false.
	 */
	static boolean compareTemplateForUpdate(Template templateFromServer,
			Template templateLocal) {
		boolean update = false;
		boolean samePublishVersion;
		// An empty server publishVersion never counts as matching, so equal tplVersions with empty
		// publish versions always update.
		if ((!TextUtils.isEmpty(templateFromServer.publishVersion))
				&& (TextUtils.equals(templateFromServer.publishVersion,
						templateLocal.publishVersion))) {
			samePublishVersion = true;
		} else {
			samePublishVersion = false;
		}

		int i = compareVersion(templateFromServer.tplVersion,
				templateLocal.tplVersion);
		if (i <= 0) {
			update = false;
			if (i == 0) {
				// 版本相同：发布版本也相同时才比较时间
				update = true;
				if (samePublishVersion) {
					if (templateFromServer.time != null) {
						// Times are compared as strings, lexicographically; a null server time
						// skips this check and keeps update true.
						if (templateFromServer.time.compareTo(templateLocal.time) <= 0) {
							update = false;
						}
					}
				}
			}
		} else
			update = true;
		return update;
	}

	/**
	 * 比较版本号 0表示相等，正数表示以前大于现在，负数表示以前小于现在
	 */
	public static int compareVersion(String version, String curVersion) {
		int result = 0;

		// 两个版本号相等
		if (TextUtils.equals(version, curVersion)) {
			return result;
		}

		// 一方为空时，非空的版本较高
		if ((!TextUtils.isEmpty(version)) && (TextUtils.isEmpty(curVersion))) {
			return 1;
		} else if ((TextUtils.isEmpty(version))
				&& (!TextUtils.isEmpty(curVersion))) {
			return -1;
		} else {

			// 开始比较版本
			String[] versionParts = version.split("\\.");
			String[] curVersionParts = curVersion.split("\\.");

			// With three dot-separated parts on each side, the result is the numeric difference of
			// the first part that differs as text. Example: "5.10.0" vs "5.9.3" gives 10-9 = 1. A
			// non-numeric part throws NumberFormatException. "5.01.0" vs "5.1.0" gives 0, because
			// the loop stops at the first textual difference.
			if ((versionParts.length == 3)
					&& (curVersionParts.length == 3))
				for (int j = 0; j < 3; j++) {
					if (!TextUtils.equals(versionParts[j],
							curVersionParts[j])) {
						result = Integer.parseInt(versionParts[j])
								- Integer.parseInt(curVersionParts[j]);
						break;
					}
				}
			else {
				// Any other shape falls back to plain string order, where "5.10" sorts before
				// "5.9".
				result = version.compareTo(curVersion);
			}
		}
		return result;
	}

	/**
	 * Builds the JSON by concatenation, with each value written as-is between quotes, so a null
	 * shows up as the text null. The uid key is added only when uid is non-empty. Example:
	 * {"tplId":"a","tplVersion":"5.1.0","publishVersion":"2","time":"t","platform":"android"}.
	 */
	private String createBirdParams(String tplId, String tplVersion,
			String publishVersion, String time, String uid) {
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"" + "tplId" + "\":\"").append(tplId)
				.append("\",");
		builder.append("\"" + "tplVersion" + "\":\"")
				.append(tplVersion).append("\",");
		builder.append("\"" + "publishVersion" + "\":\"")
				.append(publishVersion).append("\",");
		builder.append("\"" + "time" + "\":\"").append(time)
				.append("\",");
		builder.append("\"" + "platform" + "\":\"").append("android")
				.append("\"");
		if (!TextUtils.isEmpty(uid)) {
			builder.append(",");
			builder.append("\"" + "uid" + "\":\"").append(uid)
					.append("\"");
		}
		builder.append("}");
		return builder.toString();
	}

	public static String getEngineVersion() {
		return BirdNestEngine.getVersion();
	}

	/**
	 * A version is accepted only if it is strictly above 5.0.0 and not above the running engine.
	 * With engine "5.3.0": "5.3.0" passes, "5.0.0" fails, and "5.3.1" fails.
	 */
	public static boolean isEngineVersionCompatible(String tplVersion) {
		boolean aboveBaseVersion = true;
		boolean notAboveEngine;
		if (compareVersion(tplVersion, getEngineVersion()) <= 0) {
			notAboveEngine = true;
		} else {
			notAboveEngine = false;
		}
		if (compareVersion(tplVersion, "5.0.0") <= 0) {
			aboveBaseVersion = false;
		}
		if ((notAboveEngine) && (aboveBaseVersion))
			return true;
		else
			return false;
	}

	private void reportDownloadSuccess(BirdNestEngine.LogTracer logTracer,
			String tplId, String time, boolean isSyncFetch) {
		String event;
		String ucId;
		if (isSyncFetch) {
			event = "fb_download_tpl_success_sync_fetch";
		} else {
			event = "fb_download_tpl_success";
		}
		if (isSyncFetch) {
			ucId = "UC-BN-160504-01";
		} else {
			ucId = "UC-BN-160330-01";
		}
		Map params = new HashMap();
		params.put("ucId", ucId);
		logTracer.trace(2, 4, event, tplId, time, null, null, params, null);
	}

	/**
	 * 是否可以更新
	 * 
	 * @param templateFromServer
	 * @param templateLocal
	 */
	public static boolean whetherNeedUpdate(Template templateFromServer,
			Template templateLocal) {
		// A null server template or an incompatible engine version gives false whatever the local
		// state is. A missing local copy gives true.
		boolean update = false;
		if (templateFromServer != null) {
			if (isEngineVersionCompatible(templateFromServer.tplVersion)) {
				if (templateLocal == null) {
					FBLogger.d(TAG,
							"templateLocal is null, update: true");
					update = true;
				} else {
					update = compareTemplateForUpdate(templateFromServer,
							templateLocal);
					FBLogger.d(
							TAG,
							"templateFromServer: "
									+ templateFromServer + ", templateLocal: "
									+ templateLocal + ", update: "
									+ update);
				}

			} else {
				FBLogger.d(
						TAG,
						"remoteTplVersion version is not compatible, update: "
								+ update);
			}
		}

		return update;
	}

	public String createBirdParamsFromTemplate(BirdNestEngine birdNestEngine,
			Template template) {
		String uid = getUid(birdNestEngine);
		return createBirdParams(template.tplId, template.tplVersion,
				template.publishVersion, template.time, uid);
	}

	/**
	 * 查询服务器模板信息
	 * 
	 * @return map of tplId, TemplateStatus
	 */
	public Map downloadTemplate(BirdNestEngine birdNestEngine, Map templates,
			Map options, Resources resources, Map map) {
		// Returns tplId → TemplateStatus. A null or empty request returns an empty map without
		// calling the transport. The request's values are JSON strings whose "time" field is read
		// when reporting failures.
		Map tplMap = new HashMap();
		if ((templates == null) || (templates.isEmpty())) {
			return tplMap;
		}

		boolean isSyncFetch = (map != null)
				&& (map.containsKey(DOWNLOAD_TYPE_SYNC_FETCH));
		Throwable e = null;
		long startTime = System.currentTimeMillis();
		try {
			// 获取服务器模板信息，返回的是模板JSON字符串列表
			List templateItemList = birdNestEngine.getConfig().getTransport()
					.fetchTemplates(templates);

			// A null or empty reply counts as failure for every requested id.
			if (templateItemList != null && templateItemList.size() > 0) {
				// 从服务器获取到的模板信息
				String serverValue = "";

				for (int i = 0; i < templateItemList.size(); ++i) {
					// tplItem为JSON字符串
					String tplItem = (String) templateItemList.get(i);

					// 本地模板信息
					Template templateLocal;

					// 服务器模板信息
					Template templateFromServer = this
							.getTemplateItem(tplItem);

					// 获取本地模板信息
					templateLocal = getLocalTemplateWithRes(birdNestEngine,
							templateFromServer.tplId, resources);
					// serverValue carries over between items, so each tracker log includes the
					// publish/time fragments of all earlier items. Example: local "1"/"t1" then
					// server "2"/"t2" turns "" into "-1t1-2t2".
					if (templateLocal != null
							&& templateFromServer != null) {
						// 本地模板信息
						String localValue = serverValue + "-"
								+ templateLocal.publishVersion
								+ templateLocal.time;
						// 服务器模板信息
						serverValue = localValue + "-"
								+ templateFromServer.publishVersion
								+ templateFromServer.time;
					} else if (templateFromServer != null)
						serverValue = serverValue + "-"
								+ templateFromServer.publishVersion
								+ templateFromServer.time;

					boolean update = whetherNeedUpdate(templateFromServer,
							templateLocal);
					boolean notExists = templateLocal == null;
					// notExists also saves templates that whetherNeedUpdate rejected as
					// engine-incompatible, as long as no local copy exists; those are reported as
					// ADD.
					if ((update) || (notExists)) {
						boolean result = true;// 模板是否保存成功
						try {
							birdNestEngine.saveTemplate(templateFromServer);
						} catch (Throwable saveError) {
							// A failed save is not rethrown; the id is recorded as FAIL and no
							// success event is sent.
							result = false;
						}
						BirdNestEngine.TemplateStatus key = null;
						// UPDATE takes precedence over ADD when both conditions hold.
						if ((update) && (result)) {
							// 代表这个模板更新了
							key = BirdNestEngine.TemplateStatus.UPDATE;
							reportDownloadSuccess(
									birdNestEngine.getBatchLogTracer(),
									templateFromServer.tplId,
									templateFromServer.time, isSyncFetch);
						} else if ((notExists) && (result)) {
							key = BirdNestEngine.TemplateStatus.ADD;
							reportDownloadSuccess(
									birdNestEngine.getBatchLogTracer(),
									templateFromServer.tplId,
									templateFromServer.time, isSyncFetch);
						} else {
							key = BirdNestEngine.TemplateStatus.FAIL;
						}

						tplMap.put(templateFromServer.tplId, key);
					} else {
						tplMap.put(templateFromServer.tplId,
								BirdNestEngine.TemplateStatus.EXIST);
					}

					// 跟踪
					Tracker.quickpayLog(birdNestEngine.getBatchLogTracer(),
							options, templateFromServer.tplId
									+ serverValue, startTime, "T");
				}
			} else {// 异常：模板信息获取失败
				Set<Map.Entry> templatesEntry = templates
						.entrySet();
				String serverValue = "";
				// Marks every requested id FAIL, logs an "F" trace with the accumulated local
				// fragments, and sends a failure event. The event's time comes from the request
				// JSON, or is "" if that JSON cannot be parsed.
				for (Map.Entry entry : templatesEntry) {
					tplMap.put((String) entry.getKey(),
							BirdNestEngine.TemplateStatus.FAIL);
					Template templateFromServer = getLocalTemplateWithRes(
							birdNestEngine, (String) entry.getKey(), resources);
					if (templateFromServer != null) {
						serverValue = serverValue + "-"
								+ templateFromServer.publishVersion
								+ templateFromServer.time;
					}

					Tracker.quickpayLog(birdNestEngine.getBatchLogTracer(),
							options, (String) entry.getKey() + serverValue,
							startTime, "F");
					String event;
					if (isSyncFetch)
						event = "fb_download_tpl_failed_sync_fetch";
					else
						event = "fb_download_tpl_failed";
					Map params = new HashMap();
					params.put("tplId", (String) entry.getKey());
					try {
						params.put("time", new JSONObject(
								(String) entry.getValue()).getString("time"));
					} catch (Throwable parseError) {
						params.put("time", "");
					}
					Tracker.exceptionPoint(birdNestEngine.getBatchLogTracer(),
							event, params);
				}
			}

		} catch (Throwable throwable) {
			// Catches any Throwable from the transport, parsing, saving or logging. Entries put
			// into tplMap before the throw stay in the returned map, and failure events are still
			// sent for every requested id.
			e = throwable;
			String event;
			if (isSyncFetch)
				event = "fb_download_tpl_failed_sync_fetch";
			else
				event = "fb_download_tpl_failed";
			Set<Map.Entry> templatesEntry = templates
					.entrySet();
			Iterator iterator = templatesEntry.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				// Only ids starting with QUICKPAY also get the build log and the "F" quickpay
				// trace.
				if (((String) entry.getKey()).startsWith("QUICKPAY")) {
					Tracker.buildLog(birdNestEngine.getBatchLogTracer(), e,
							(String) entry.getKey(), "", "", "");
					Tracker.quickpayLog(birdNestEngine.getBatchLogTracer(),
							options, (String) entry.getKey(), startTime,
							"F");
				}
				String tplId = (String) entry.getKey();
				Map params = new HashMap();
				params.put("tplId", tplId);
				try {
					String time = new JSONObject(
							(String) entry.getValue()).getString("time");
					params.put("time", time);
				} catch (Throwable parseError) {
					params.put("time", "");
				}
				Tracker.exceptionPoint(birdNestEngine.getBatchLogTracer(),
						event, params);
			}

		}
		return tplMap;
	}

	public Map downloadTemplateCheckOverTime(BirdNestEngine birdNestEngine,
			String uid, Map ur, Map templates, Resources resources,
			String uidJson) {
		Map map = new HashMap();
		// The same ur map serves as the ADD marker and as the options passed to downloadTemplate.
		// An id absent from the result counts as not FAIL and leads to the getTemplate call.
		if (ur.get(uid) == BirdNestEngine.TemplateStatus.ADD) {
			Map tplMap = downloadTemplate(birdNestEngine, templates, ur,
					resources, null);
			map.putAll(tplMap);

			BirdNestEngine.TemplateStatus status = (BirdNestEngine.TemplateStatus) map
					.get(uid);
			if (status == BirdNestEngine.TemplateStatus.FAIL)
				downloadList.put(uid, uidJson);
			else {
				// Reloads the saved template; the return value is not used.
				birdNestEngine.getTemplate(uid, resources);
			}
		} else if (NetworkUtils.getNetworkType(birdNestEngine.getConfig()
				.getApplicationCtx()) != 1) {
			ConditionVariable mutex = new ConditionVariable();
			Executor executorService = birdNestEngine.getExecutorService();
			BackgroundDownloadTask r = new BackgroundDownloadTask(this, uid, map,
					birdNestEngine, templates, ur, resources, uidJson, mutex);

			executorService.execute(r);
			// Waits at most 3000 ms. After a timeout this method returns a map the task may still
			// fill in later.
			mutex.block(3000L);
		} else {
			downloadList.put(uid, uidJson);
		}
		return map;
	}

	/**
	 * Returns null with the error logged if the first lookup throws. If it returns null, the
	 * identical lookup is retried once, and a second throw is logged and yields null.
	 */
	public Template getLocalTemplateWithRes(BirdNestEngine birdNestEngine,
			String uid, Resources resources) {
		Template localTemplate = null;
		try {
			localTemplate = birdNestEngine.getTemplate(uid, resources);
		} catch (Throwable throwable) {
			FBLogger.e(TAG, throwable);
			return null;
		}
		if (localTemplate == null) {
			try {
				localTemplate = birdNestEngine.getTemplate(uid, resources);
			} catch (Throwable throwable) {
				FBLogger.e(TAG, throwable);
			}
		}
		return localTemplate;
	}

	/**
	 * 模板实体类的封装，其中tag,tplId,data,format,html,time
	 * 
	 * @param templateItem
	 * @return Template
	 */
	public Template getTemplateItem(String templateItem) {
		// Returns null for null input or malformed JSON. Missing keys become "" through optString.
		if (templateItem != null) {
			try {
				JSONObject jsonObject = new JSONObject(templateItem);
				Template templateEntity = new Template();

				templateEntity.data = jsonObject.optString("data");
				templateEntity.tag = jsonObject.optString("tag");
				templateEntity.time = jsonObject.optString("time");
				templateEntity.html = jsonObject.optString("html");
				templateEntity.tplId = jsonObject.optString("tplId");
				templateEntity.format = jsonObject.optString("format");

				templateEntity.tplVersion = jsonObject
						.optString("tplVersion");
				templateEntity.publishVersion = jsonObject
						.optString("publishVersion");

				return templateEntity;
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	public String getUid(BirdNestEngine birdNestEngine) {
		return birdNestEngine.getConfig().getIdProvider().getUserId();
	}

	/**
	 * Runs downloadTemplate on the executor for downloadTemplateCheckOverTime, writing into that
	 * caller's result map and signalling its ConditionVariable.
	 */
	static class BackgroundDownloadTask implements Runnable{

		final String templateId;
		final Map results;
		final BirdNestEngine engine;
		final Map templates;
		final Map options;
		final Resources resources;
		final String downloadValue;
		final ConditionVariable done;
		final TemplateManager manager;

		BackgroundDownloadTask(TemplateManager manager,String templateId, Map results, BirdNestEngine engine, Map templates, Map options, Resources resources, String downloadValue, ConditionVariable done){
			this.manager = manager;
			this.templateId = templateId;
			this.results = results;
			this.engine = engine;
			this.templates = templates;
			this.options = options;
			this.resources = resources;
			this.downloadValue = downloadValue;
			this.done = done;
		}
		@Override
		public void run()
		{
			try
			{
				// Takes the id out of the deferred list while the attempt runs; it is put back
				// only when the result is FAIL.
				manager.downloadList.remove(templateId);
				Map localMap = manager.downloadTemplate(engine, templates, options, resources, null);
				results.putAll(localMap);
				if (results.get(templateId) == BirdNestEngine.TemplateStatus.FAIL)
					manager.downloadList.put(templateId, downloadValue);
				return;
			}
			finally
			{
				// Opening in finally releases the waiting caller even when the download throws;
				// after a timeout nobody is waiting and the call has no effect.
				done.open();
			}
		}
	}
}
