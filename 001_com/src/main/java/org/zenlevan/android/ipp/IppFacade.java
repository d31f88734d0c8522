/*
 * Wakes other installed apps from this one in one of two ways. The old path binds the configured
 * service actions and broadcasts IPP_CALL. The new path replays a stored list of ProtectParam
 * entries as service starts and broadcasts. performProtect picks the path: it first checks the
 * device blacklist, then uses the new path whenever IppRecord holds a non-empty parameter string.
 * The new path runs on a ThirdAppProtectTask thread and the old bind on a BindTask thread, both
 * sharing this object's context and connection. fullConfigMap is filled only by doBind, and rescue
 * and verifyPackageName read it afterwards.
 */
package org.zenlevan.android.ipp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.zenlevan.android.ipp.binder.IppRecord;

public class IppFacade {
	private final static String TAG = "rome_ipp_IppFacde";

	/**
	 * 记录场景来源
	 */
	public static String from = "";

	/**
	 * 唤醒源
	 */
	public static String fromPackageName = "";

	/**
	 * Cached result of the last isUseNewWay() call; performProtect reads it right after refreshing
	 * it.
	 */
	public boolean isUseNewWay = false;

	public static final String FROM_WEIBO = "weibo";

	/**
	 * Context
	 */
	Context context;

	boolean justConnection = false;

	String justHasBeenKilled = "false";

	/***
	 * 注册的对应包名和Action
	 */
	private Map fullConfigMap;

	/**
	 * 服务连接对象
	 */
	ServiceConnection mConnection = new IppServiceConnection(this);

	/**
	 * The context is kept for every later bind, broadcast, service start and IppRecord access. The
	 * connection field above is created before this body runs and is shared by all binds.
	 */
	public IppFacade(Context context) {
		this.context = context;
		// 永不执行，仅保留对 ClassVerifier 的引用
		if (Boolean.FALSE) {
			ClassVerifier.class.toString();
		}
	}

	/**
	 * Loads the action-to-package map into fullConfigMap and binds every action whose package
	 * differs from this app's own, so the app never binds to itself. A null map logs a load
	 * failure and an empty one logs that nothing is needed; both return without binding.
	 */
	final void doBind() {
		LoggerFactory.getTraceLogger().info(TAG, "doBind");
		fullConfigMap = getConfigInfo();
		if (fullConfigMap == null || fullConfigMap.isEmpty()) {
			if (fullConfigMap == null) {
				LoggerFactory.getTraceLogger().info(TAG, "Failed to load the config info!");
			} else if (fullConfigMap.isEmpty()) {
				LoggerFactory.getTraceLogger().info(TAG, "No required service to be binded! ");
				return;
			}
			return;
		}
		Iterator<String> iter = fullConfigMap.keySet().iterator();
		while (iter.hasNext()) {
            String intentAction = iter.next();
            String packageName = (String) fullConfigMap.get(intentAction);
            // Example: running inside the package mapped to PINGA, only the PING_V4 action reaches
            // bind, which turns it into a service start.
            if (!getPackageNameNative().equals(packageName)) {
                bind(intentAction);
            }
        }
	}

	/**
	 * Builds the fixed map from intent action to the package expected to serve it; a fresh map is
	 * returned on each call, so doBind replaces the previous map rather than merging into it.
	 */
	private Map getConfigInfo() {
		Map returnMap = new HashMap();
		returnMap.put("org.zenlevan.android.ipp.intent.action.PINGA", "com.eg.android.AlipayGphone");
		returnMap.put("org.agoo.android.intent.action.PING_V4",  "com.taobao.taobao");
		return returnMap;
	}

	private String getPackageNameNative() {
		return context.getApplicationInfo().packageName;
	}

	/**
	 * Rebinds the action mapped to packageName, passing this app's package as both the packageName
	 * and source extras. Requires doBind to have filled fullConfigMap first. If several actions
	 * map to the same package the last one iterated wins, and an unknown package only logs and
	 * aborts.
	 */
	final void rescue(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			String actionToBind = null;

			Iterator<String> iter = fullConfigMap.keySet().iterator();
			while (iter.hasNext()) {
				String intentAction = iter.next();
				String packageName_Map = (String) fullConfigMap.get(intentAction);
				if (packageName.equals(packageName_Map)) {
					actionToBind = intentAction;
				}
			}

			if (actionToBind != null && actionToBind.length() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("packageName", getPackageNameNative());
				bundle.putString("source", getPackageNameNative());

				Intent bindIntent = new Intent();
				bindIntent.setAction(actionToBind);
				bindIntent.putExtras(bundle);
				try {

					// Flag 1 is BIND_AUTO_CREATE, so the target service is created if it is not
					// running; a false result means the system could not bind to any matching
					// service.
					boolean boo = context.bindService(bindIntent, mConnection, 1);
					if (!boo) {
						LoggerFactory.getTraceLogger().info(TAG, "BindFailed!");
					} else {
						LoggerFactory.getTraceLogger().info(TAG, "Binded:" + actionToBind);
					}

				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().error(TAG, e);
				}
			} else {
				LoggerFactory.getTraceLogger().info(TAG, "Invalid actionToBind and abort Bind!");
			}
		}
	}

	/**
	 * Announces this app on the IPP_CALL broadcast action, repeating the given package name under
	 * both the packageName and source extras.
	 */
	private void sendBroadCast(String packageName) {
		Intent intent = new Intent("org.zenlevan.android.IPP_CALL");
		Bundle bundle = new Bundle();
		bundle.putString("packageName", packageName);
		bundle.putString("source", packageName);
		intent.putExtras(bundle);

		LoggerFactory.getTraceLogger().info(TAG, "sendBroadCast！ For " + packageName);

		this.context.sendBroadcast(intent);
		return;
	}

	public static void traceLogD(String logInfo) {
		LoggerFactory.getTraceLogger().debug(TAG, logInfo);
	}

	/**
	 * True when packageName is one of the configured target packages; relies on doBind having
	 * loaded fullConfigMap.
	 */
	final boolean verifyPackageName(String packageName) {
		return fullConfigMap.containsValue(packageName);
	}

	/**
	 * 将 JSON 形式的 extras 逐项放入 intent，clientId 改用本地记录的值
	 */
	public void addExtra(String extras, Intent intent, StringBuilder logStringBuilder) {
		// Null or empty extras, a null intent or a null log builder leave the intent untouched.
		if (!addExtraPreJudge(extras, intent, logStringBuilder)) {
			return;
		}

		logStringBuilder.append(" extras->").append(extras);
		try {
			JSONObject object = new JSONObject(extras);

			String key;
			Iterator iterator = object.keys();
			if (iterator != null) {
				while (iterator.hasNext()) {
					key = (String) iterator.next();
					// Any clientId in the JSON is ignored and replaced by the locally recorded
					// one; other values go in as strings through optString, so
					// {"clientId":"x","n":1} yields clientId set to the stored id and n set to
					// "1".
					if ("clientId".equals(key)) {
						String clientiId = IppRecord.getClientID(context);
						intent.putExtra(key, clientiId);
						traceLogD("clientId:" + clientiId);
					} else
						intent.putExtra(key, object.optString(key, ""));
				}
			}

		} catch (JSONException e) {
			// Malformed extras fail in the JSONObject constructor, so nothing is added and the
			// error is only logged.
			LoggerFactory.getTraceLogger().error("IppFacade", e);
		}
	}

	public boolean addExtraPreJudge(String extras, Intent intent, StringBuilder logStringBuilder) {
		if (TextUtils.isEmpty(extras) || intent == null || logStringBuilder == null) {
			return false;
		}

		return true;
	}

	/**
	 * Binds to the service handling actionToBind through the shared connection, with an empty
	 * extras bundle; any failure is logged rather than thrown.
	 */
	public void bind(String actionToBind) {
		try {
			Bundle bundle = new Bundle();
			Intent bindIntent = new Intent();
			bindIntent.setAction(actionToBind);
			bindIntent.putExtras(bundle);

			// This action is never bound. It becomes a start of a fixed service component, and the
			// method returns before bindService.
			if (actionToBind != null && actionToBind.equals("org.agoo.android.intent.action.PING_V4")) {
				startTaobao();
				return;
			}

			boolean boo = context.bindService(bindIntent, mConnection, 1);
			if (!boo) {
				LoggerFactory.getTraceLogger().info(TAG, "BindFailed!");
			} else {
				LoggerFactory.getTraceLogger().info(TAG, "Binded:" + actionToBind);
			}

		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
	}

	/**
	 * Sends the IPP_CALL broadcast for this app's own package; any failure is logged rather than
	 * thrown.
	 */
	public void callProtected() {
		try {
			LoggerFactory.getTraceLogger().info(TAG, "callProtected()");
			sendBroadCast(getPackageNameNative());
			return;
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
	}

	/**
	 * Stamps the current time as the last protect time before sending anything, so a failed start
	 * still delays the next interval-based attempt. The service start and the broadcast are
	 * independent, and an entry with both flags gets both.
	 */
	public void callThirdApp(ProtectParam p) {
		IppRecord.setLastProtectTime(context, p.targetPackageName, System.currentTimeMillis());

		// taobao特殊处理
		String sourceMarkKeyForTaobao = null;
		// Only this one target receives this app's package name under the extra key source; other
		// targets get no source mark.
		if ("com.taobao.taobao".equals(p.targetPackageName)) {
			sourceMarkKeyForTaobao = "source"; // 给taobao的常量
		}

		if (p.isStartService) {
			startThirdPartyService(p.serviceAction, p.targetPackageName, p.targetServiceName, sourceMarkKeyForTaobao, p.extra);
		}

		if (p.isBroadcast) {
			startThirdPartyBroadCast(p.broadcastAction, p.targetPackageName, p.targetReceiverName, sourceMarkKeyForTaobao, p.extra);
		}
	}

	// 此处为第三方处理，处理异常直接由 ThirdAppProtectTask.run() 控制抛出
	public void doProtect(ProtectParam p) {
		// Nothing runs for a missing entry or for one that is neither active nor forced.
		if (p == null || (!p.isActive && !p.isForce)) {
			return;
		}
		long lastTime = IppRecord.getLastProtectTime(context, p.targetPackageName);
		long curTime = System.currentTimeMillis();
		long duration = curTime - lastTime;

		boolean doit = false;
		// Example: a last protect 30 minutes ago gives a duration of 1800000, not above the
		// default interval of 3600000, so an unforced entry is skipped.
		if (duration > p.interval) {
			doit = true;
		}

		// A forced entry runs regardless of the elapsed time.
		if (p.isForce) {
			// 第三方保活
			doit = p.isForce;
		}

		LoggerFactory.getTraceLogger().debug(TAG, "will protect " + doit + " package:" + p.targetPackageName + " last:" + lastTime + " dur:" + duration
				                                          + " isForce:" + p.isForce);

		if (doit) {
			callThirdApp(p);
		}
	}

	/**
	 * Parses the stored parameter list and feeds each non-null entry to doProtect. An entry whose
	 * target is the package that woke this app is marked inactive, so it only runs when isForce is
	 * true. isForce is copied into each entry before doProtect checks it.
	 */
	public void doProtectThirdApps(boolean isForce) {
		String paramStr = IppRecord.fetchProtectParam(context);
		if (!TextUtils.isEmpty(paramStr)) {
			List<ProtectParam> list = ProtectParam.parseList(paramStr);
			int count = list.size();
			for (int i = 0; i < count; i++) {
				ProtectParam p = list.get(i);
				if (p == null) {
					continue;
				}
				String lastWalkerPackageName = IppFacade.fromPackageName;
				if (!TextUtils.isEmpty(IppFacade.fromPackageName)) {
					if (IppFacade.fromPackageName.equals(p.targetPackageName)) {
						// 唤醒源是自己，就唤不到了。
						p.isActive = false;
					}
				}
				IppFacade.traceLogD("ipp " + p.targetPackageName + " isActive " + p.isActive + " lpb:" + lastWalkerPackageName);
				if (p.isActive || isForce) {
					p.isForce = isForce;
					doProtect(p);
				}
			}
		} // end fetch
	}

	public Runnable getDoProtectRunnable(boolean isForce) {
		return new ThirdAppProtectTask(this, isForce);
	}

	/**
	 * Returns true when the device matches a list stored in the ippBlacklist preferences. Brands
	 * are lower-cased and compared against the comma-separated blacklistBrand list; models are
	 * compared exactly, case included, against blacklist. Spaces after commas are kept and prevent
	 * a match. Example: blacklistBrand "abc,xyz" with brand "XYZ" gives "xyz" and returns true.
	 * Any error gives false.
	 */
	public boolean isCloseProtected(Context ctx) {
		boolean result = false;
		try {
			SharedPreferences prf = ctx.getSharedPreferences("ippBlacklist", Context.MODE_MULTI_PROCESS);
			String blacklistBrand = prf.getString("blacklistBrand", "");
			String phoneBrand = Build.BRAND;
			if (null == phoneBrand) {
				phoneBrand = "unknown";
			} else {
				phoneBrand = phoneBrand.toLowerCase();
			}
			// 由blacklistBrand过滤
			LoggerFactory.getTraceLogger().info(TAG, "blacklistBrand=" + blacklistBrand + " phoneBrand=" + phoneBrand);
			if (!TextUtils.isEmpty(blacklistBrand) && !TextUtils.isEmpty(phoneBrand)) {
				List<String> listBrand = Arrays.asList(blacklistBrand.split(","));
				if (listBrand.contains(phoneBrand)) {
					result = true;
					return result;
				}
			}
			// 由blacklist过滤
			String blacklist = prf.getString("blacklist", "");
			String buildMode = Build.MODEL;
			LoggerFactory.getTraceLogger().info(TAG, "blacklist=" + blacklist + " buildMode=" + buildMode);
			if (!TextUtils.isEmpty(blacklist) && !TextUtils.isEmpty(buildMode)) {
				List<String> list = Arrays.asList(blacklist.split(","));
				if (list.contains(buildMode)) {
					result = true;
					return result;
				}
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "isCloseProtected", e);
		}
		return result;
	}

	/**
	 * Refreshes isUseNewWay from whether IppRecord holds a non-empty parameter string, and returns
	 * it.
	 */
	public boolean isUseNewWay() {
		String str = IppRecord.fetchProtectParam(context);
		isUseNewWay = !TextUtils.isEmpty(str);
		traceLogD("isNew:" + isUseNewWay);
		return isUseNewWay;
	}

	/**
	 * Skips everything on a blacklisted device. Otherwise the new path always runs forced, while
	 * the old path binds on a thread and broadcasts.
	 */
	public void performProtect() {
		if (isCloseProtected(context)) {
			return;
		}
		isUseNewWay();
		if (isUseNewWay) {
			performProtectNew(true);
		} else {
			performProtectOld();
		}
	}

	/**
	 * 和配置相关
	 */
	public void performProtectNew(boolean isForce) {
		try {
			if (!isUseNewWay()) {
				return;
			}
			LoggerFactory.getTraceLogger().info(TAG, "performProtectNew");
			Thread newThread = new Thread(getDoProtectRunnable(isForce));
			newThread.start();

		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
	}

	/**
	 * The bind runs on its own thread while the broadcast is sent from the caller's thread, so the
	 * broadcast can go out before any bind completes.
	 */
	public void performProtectOld() {
		try {
			LoggerFactory.getTraceLogger().info(TAG, "performProtectOld");
			BindTask bindTask = new BindTask(this);
			Thread newThread = new Thread(bindTask);
			newThread.start();
			sendBroadCast(getPackageNameNative());
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
	}

	/**
	 * Starts a fixed component for the PING_V4 action, with this app's package under source and no
	 * JSON extras.
	 */
	public void startTaobao() {
		startThirdPartyService("org.agoo.android.intent.action.PING_V4", "com.taobao.taobao", "com.taobao.accs.ChannelService", "source", null);
	}

	/**
	 * Broadcasts the action, addressed explicitly when both package and receiver names are
	 * non-empty and implicitly otherwise; sourceMarkKey, when set, carries this app's package
	 * name. Unlike the service start, the action is set even when empty.
	 */
	public void startThirdPartyBroadCast(String action, String pName, String cName, String sourceMarkKey, String extra) {
		if (context == null) {
			LoggerFactory.getTraceLogger().debug("IppFacade", "startThirdPartyBroadCast context is null");
			return;
		}

		Intent intent = new Intent();
		intent.setAction(action);
		if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(cName)) {
			intent.setComponent(new ComponentName(pName, cName));
		}

		if (!TextUtils.isEmpty(sourceMarkKey)) {
			intent.putExtra(sourceMarkKey, context.getPackageName());
		}

		StringBuilder logStringBuilder = new StringBuilder();
		logStringBuilder.append("pushlog start thrid party service broadcast action:").append(action).append(" pName:").append(pName).append(" cName:")
				.append(cName).append(" sourceMarkKey:").append(sourceMarkKey);

		addExtra(extra, intent, logStringBuilder);

		traceLogD(logStringBuilder.toString());
		context.sendBroadcast(intent);
	}

	/**
	 * Starts a service the same way as the broadcast variant, except that an empty action is left
	 * unset. With neither action nor component, the intent names no target.
	 */
	public void startThirdPartyService(String action, String pName, String cName, String sourceMarkKey, String extra) {
		if (context == null) {
			LoggerFactory.getTraceLogger().debug("IppFacade", "startThirdPartyService context is null");
			return;
		}

		Intent intent = new Intent();
		if (!TextUtils.isEmpty(action)) {
			intent.setAction(action);
		}

		if (!TextUtils.isEmpty(pName) && !TextUtils.isEmpty(cName)) {
			intent.setComponent(new ComponentName(pName, cName));
		}

		if (!TextUtils.isEmpty(sourceMarkKey)) {
			intent.putExtra(sourceMarkKey, context.getPackageName());
		}

		StringBuilder logStringBuilder = new StringBuilder();
		logStringBuilder.append("pushlog start thrid party service action:").append(action).append(" pName:").append(pName).append(" cName:").append(cName)
				.append(" sourceMarkKey:").append(sourceMarkKey);

		addExtra(extra, intent, logStringBuilder);

		traceLogD(logStringBuilder.toString());
		context.startService(intent);
	}
}
