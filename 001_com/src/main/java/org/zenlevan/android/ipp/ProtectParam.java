/*
 * Holds one protect entry parsed from a stored JSON array and consumed by IppFacade. The
 * configured fields say which target package to reach, whether by service start, broadcast or
 * both, and with which actions, extras and minimum interval. isForce is set at run time rather
 * than parsed.
 */
package org.zenlevan.android.ipp;

import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProtectParam {
	public boolean isActive;

	public String targetPackageName;

	public boolean isBroadcast;

	public boolean isStartService;

	public String targetServiceName;

	public String targetReceiverName;

	public String appName;

	public String serviceAction;

	public String broadcastAction;

	// 分类
	public String category;

	// 启动参数
	public String extra;

	// 触发间隔
	public long interval;

	// 静默的时间间隔
	public long silentInterval;

	// 下面非配置参数，服务使用

	// 手工触发
	public boolean isForce;

	public ProtectParam() {
		// 永不执行，仅保留对 ClassVerifier 的引用
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Returns null for empty input or any JSON error. Otherwise it returns one element per array
	 * item, in order, and callers skip null elements.
	 */
	public static List parseList(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		List result = new LinkedList();
		try {
			JSONArray jsonarray = new JSONArray(str);
			int size = jsonarray.length();
			int i = 0;
			while (i < size) {
				JSONObject obj = jsonarray.getJSONObject(i);
				ProtectParam pParam = obj != null ? parseItem(obj) : null;
				result.add(pParam);
				i++;
			}
		} catch (JSONException e) {
			LoggerFactory.getTraceLogger().error("ProtectParam", e);
			result = null;
		}
		return result;
	}

	private static ProtectParam parseItem(JSONObject jsonobject) {
		ProtectParam pParam = new ProtectParam();
		pParam.isActive = jsonobject.optBoolean("isActive");
		pParam.targetPackageName = jsonobject.optString("targetPackageName");
		pParam.isStartService = jsonobject.optBoolean("isStartService");
		pParam.targetServiceName = jsonobject.optString("targetServiceName");
		pParam.isBroadcast = jsonobject.optBoolean("isBroadcast");
		pParam.targetReceiverName = jsonobject.optString("targetReceiverName");
		pParam.appName = jsonobject.optString("appName");
		// The service action is read from the key actionService, not serviceAction.
		pParam.serviceAction = jsonobject.optString("actionService");
		pParam.category = jsonobject.optString("category");
		pParam.extra = jsonobject.optString("extra");
		pParam.interval = jsonobject.optLong("interval");
		pParam.silentInterval = jsonobject.optLong("silentInterval");

		// A missing or zero interval becomes 3600000 ms, which is one hour. Only zero is replaced,
		// so any other value, negative included, is kept as given.
		if (pParam.interval == 0) {
			pParam.interval = 3600000;
		}

		return pParam;
	}
}
