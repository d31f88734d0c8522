/*
 * Coordinates SDK start-up and device risk checks through one singleton per process, plus static
 * state that InitTask fills in (client info, Mtop source, progress flags). init stores the
 * parameters and starts InitTask on a low-priority thread unless an earlier run has already set
 * classLoaded. checkDeviceRiskImpl starts a DeviceCheckTask worker and waits on a latch for up to
 * the timeout. It then builds the reply from riskResults and falls back to the cached
 * virusScanResults on timeout or error. buildResult turns the app list into a ResultInfo and two
 * JSON strings, one without and one with the per-app "ext" section.
 */
package com.ali.money.shield.mssdk.risk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.api.CheckResult;
import com.ali.money.shield.mssdk.api.IMtopGetter;
import com.ali.money.shield.mssdk.api.ISecurityCheckCallBack;
import com.ali.money.shield.mssdk.api.ResultInfo;
import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.MD5Util2;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.PackageUtils;
import com.ali.money.shield.mssdk.util.SdkUtils;
import com.ali.money.shield.mssdk.util.SecurityHelper;
import com.alibaba.wlc.service.bean.ClientInfo;
import com.alibaba.wlc.sms.ClassifySms;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.Mtop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRiskChecker {

	final static String TAG = "MS-SDK";

	Context appContext;

	public volatile static boolean classLoaded = false;
	
	public volatile static boolean initFinished = false;
	
	public static ClientInfo clientInfo = null;
	 
	private static volatile DeviceRiskChecker instance;
	
	static IMtopGetter mtopGetter;
	
	/**
	 * Built by InitTask only when no IMtopGetter was supplied.
	 */
	static Mtop mtop = null;
	
	public static volatile boolean riskFlag = false;
	
	public volatile static boolean initDone = false;
	
	public static ClassifySms classifySms = null;
	
	Map<String, Object> initParams;
	
	/**
	 * A supplied getter takes priority, so an app-provided Mtop is used instead of the one the SDK
	 * builds.
	 */
	public Mtop getMtop(){
		if(mtopGetter!=null) return mtopGetter.getMtop();
		return mtop;
	}
	
	public void init(Map<String, Object> params) {
		// Parameters are replaced on every call, even when no new init thread is started.
		initParams = params;
		if (classLoaded) {
			return;
		}
		Thread initThread = new Thread(initTask);
		initThread.setName("mssdk.init");
		initThread.setPriority(Thread.MIN_PRIORITY);
		initThread.start();
	}
	
	Runnable initTask = new InitTask(this);
	
	/**
	 * Cached virus scan results; when a check times out or fails, they are converted to
	 * AppsRiskInfo and reported instead.
	 */
	List<AppVirusScanInfo> virusScanResults = null;
	AtomicReference<List<AppsRiskInfo>> riskResults = new AtomicReference<List<AppsRiskInfo>>(null);
	
	Thread checkThread = null;
	
	Object lock = new Object();
	
	String errorMessage = null;
	
	/**
	 * Counts successful first-time preparations, so SdkUtils.prepare runs once per checker.
	 */
	int initCount = 0;
	
	private DeviceRiskChecker(Context context) {
		appContext = context;
	}
	
	/**
	 * Writes into the caller's builders: retValue gets the summary JSON and origParam gets the
	 * same JSON plus "ext". "safe" is false if any serialized app has virusLevel 1 or 2, and "ctu"
	 * is true if any is suspicious. Example: two apps with levels 3 and 1 give safe=false. A null
	 * or empty list gives safe=true, ctu=false.
	 */
	private static ResultInfo buildResult(Context appContext, List<AppsRiskInfo> apps, int result, String errorMessage, StringBuilder retValue, StringBuilder origParam) {
		JSONObject jo = new JSONObject();
		JSONObject extJo = new JSONObject();
		ResultInfo info = new ResultInfo();
		if (apps != null && apps.size() > 0) {
			JSONArray arr = new JSONArray();
				
			
			boolean isRisk = false;
			boolean isCtu = false;
			
			for (AppsRiskInfo app : apps) {
				JSONObject appJo = new JSONObject();
				try {
					appJo.put("nm", app.appName);
					appJo.put("pn", app.pkgName);
					appJo.put("vn", app.virusName);
					appJo.put("vt", app.virusType);
					appJo.put("vl", app.virusLevel);
					
					appJo.put("vd", app.virusDesc);
					
					appJo.put("ctu", app.suspicious);
					
					// The digest is the CRC32 of package name, type and name joined together,
					// encrypted with the app key and URL-encoded, so each app entry carries a
					// check value.
					String src = app.pkgName + app.virusType + app.virusName;
					String dig = SecurityHelper.encryptData(
							appContext,
							SecurityHelper.getAppKey(appContext),
							MD5Util2.getCrc32(src));
					appJo.put("dig",
							URLEncoder.encode(dig, "utf-8"));
					
					arr.put(appJo);
					// These flags are set only after every field of the app was added, so an app
					// whose JSON failed does not affect safe or ctu.
					if (app.virusLevel == 2 || app.virusLevel == 1) {
						isRisk = true;
					}
					if (app.suspicious) {
						isCtu = true;
					}
				} catch (JSONException e) {
					Logger2.logDebug(TAG, "parser apps risk exception");
				} catch (Exception e) {
					Logger2.logDebug(TAG, "parser apps risk exception");
					e.printStackTrace();
				}
			}
			if (arr.length() > 0) {
				try {
					extJo.put("apps", arr);
				} catch (JSONException e) {
					Logger2.logDebug(TAG, "parser apps risk exception");
					// Only a failure to attach the array changes the returned code, to -2.
					result = -2;
				}
			}
			info.c = result;
			info.a = isRisk ? false : true;
			info.b = isCtu;
		} else {
			info.c = result;
			info.a = true;
			info.b = false;
		}
		try {
			boolean isMshieldInstalled = false;
			int versionCode = 0;
			Context context = appContext;
			if (PackageUtils.isInstalled(context, "com.ali.money.shield")) {
				isMshieldInstalled = true;
				PackageInfo p = PackageUtils.getPackageInfo(context, "com.ali.money.shield");
				if (p != null) versionCode = p.versionCode;
			}
			info.e = versionCode;
			info.d = (isMshieldInstalled == true);
			jo.put("ms", info.d);
			jo.put("result", info.c);
			jo.put("message", errorMessage);
			jo.put("safe", info.a);
			jo.put("ctu", info.b);
			jo.put("ver", info.e);
			jo.put("ctype", "android");
			// The summary is captured before "ext" is added, so retValue never contains the app
			// list.
			String ret = jo.toString();
			retValue.append(ret);
			if (extJo.length() > 0) {
				jo.put("ext", extJo);
			}
			String orig = jo.toString();
			origParam.append(orig);

			Logger2.logDebug(TAG, "TestData, Sync json: " + ret);
			Logger2.logDebug(TAG, "TestData, Origin param: " + orig);

		} catch (JSONException e) {
			Logger2.logDebug(TAG, "Device check JSONException");
		}
		return info;
	}
	
	/**
	 * Uses double-checked locking on a volatile field; the context from the first call is kept and
	 * later ones are ignored.
	 */
	public static DeviceRiskChecker getInstance(Context context) {
		if (instance == null) {
			synchronized (DeviceRiskChecker.class) {
				if (instance == null) {
					instance = new DeviceRiskChecker(context);
				}
			}
		}
		return instance;
	}
	
	public void startAsync(){
		Thread thread = new Thread(new BackgroundTask(this));
		thread.start();
	}
	
	public CheckResult checkDeviceRisk(Context context, long timeOut) {
		return checkDeviceRiskImpl(context, timeOut);
	}
	
	final AtomicBoolean checking = new AtomicBoolean(false);
	
	public void checkDeviceRiskAsync(Context context, ISecurityCheckCallBack callback, long timeOut) {
		// Only one async check runs at a time; while checking is true, further calls are logged
		// and dropped.
		if(checking.compareAndSet(false, true)){
			Logger2.logInfo(TAG,"check device risk , start...");
			new Thread(new AsyncCheckTask(this, context, timeOut, callback)).start();
		}else{
			Logger2.logInfo(TAG,"check device risk is running, abort...");
		}
	}

	public CheckResult checkDeviceRiskImpl(Context context, long timeOut) {
		// Synchronous checks are serialized on this instance, so concurrent callers wait for one
		// another.
		synchronized (this) {
			Logger2.logDebug(TAG, "Enter checkDeviceRiskImpl");
			long beginTime = System.currentTimeMillis();
			final AtomicInteger result = new AtomicInteger(0);
			CheckResult checkResult = null;

			try {
				if (KGB.getBoolean2(context, "mssdk_init", false)) {
					KGB.putBoolean2(context, "mssdk_init", true);
				}
				KGB.putLong2(context, "mssdk_last_check_time", beginTime);
				CountDownLatch latch = new CountDownLatch(1);
				synchronized (lock) {
					// Each call gets a fresh reference, so the reply is built from this call's
					// results or fallback.
					riskResults = new AtomicReference<List<AppsRiskInfo>>(null);
					// A worker is started only when checkThread is null. Otherwise no task
					// receives this call's latch, and the wait ends by timeout.
					if (checkThread == null) {

						checkThread = new Thread(new DeviceCheckTask(this,context, result, timeOut, latch));
						checkThread.setName("mssdk.checkDeviceRiskImpl");
						checkThread.start();

					}
				}
				// On timeout the code is -1 and cached virus results are reported; an exception
				// gives -2 and keeps its message.
				if (!latch.await(timeOut, TimeUnit.MILLISECONDS)) {
					riskResults.set(SdkUtils.toRiskInfos(virusScanResults));
					result.set(-1);
					Logger2.logDebug(TAG, "Device check is timeout");
				} else {
					Logger2.logDebug(TAG, "Device check is " + (System.currentTimeMillis() - beginTime) + "ms");
				}
			} catch (Throwable e) {
				riskResults.set(SdkUtils.toRiskInfos(virusScanResults));
				result.set(-2);
				errorMessage = e.getMessage();
				Logger2.logDebug(TAG, "Device check Exception");
			} finally {

				StringBuilder retValue = new StringBuilder();

				StringBuilder origParam = new StringBuilder();
				// Only the numeric code is taken from ResultInfo; the other fields reach the
				// caller through the two JSON strings.
				checkResult = new CheckResult(buildResult(context, riskResults.get(), result.get(), errorMessage, retValue, origParam).c,errorMessage,retValue.toString(),origParam.toString());
				Logger2.logDebug(TAG, "Leave checkDeviceRiskImpl, cost: " + (System.currentTimeMillis() - beginTime));
			}
			return checkResult;
		}
	}
}
