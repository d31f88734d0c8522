/*
 * Runs the SDK start-up sequence on the thread that DeviceRiskChecker.init starts. It aborts early
 * if the KGB class cannot be loaded or a required parameter is missing; only after both checks
 * does it set classLoaded. It then configures the environment and token, stores the user id
 * (encrypted) and the indices, builds clientInfo and picks the Mtop source. Finally it flags known
 * device models, runs post-init steps and a blocking risk check of up to 30000 ms, and starts the
 * background task. initFinished is set only when all of that completes; any Throwable is logged
 * and ends the run.
 */
package com.ali.money.shield.mssdk.risk;

import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.TAG;
import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.classLoaded;
import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.clientInfo;
import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.initDone;
import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.initFinished;
import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.mtop;
import static com.ali.money.shield.mssdk.risk.DeviceRiskChecker.mtopGetter;

import android.os.Build;
import android.os.Build.VERSION;

import com.ali.money.shield.mssdk.api.IMtopGetter;
import com.ali.money.shield.mssdk.cloud.MtopProvider;
import com.ali.money.shield.mssdk.util.DeviceModels;
import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SdkUtils;
import com.ali.money.shield.mssdk.util.SecurityHelper;

import java.util.Date;

import mtopsdk.mtop.domain.EnvModeEnum;

class InitTask implements Runnable{
	
	final DeviceRiskChecker checker;
	
	InitTask(DeviceRiskChecker checker){
		this.checker=checker;
	}

	@Override
	public void run() {
		try {
			// Abort when the KGB class cannot be loaded
			try {
				Class.forName("com.ali.money.shield.mssdk.util.KGB");
			} catch (ClassNotFoundException ex) {
				Logger2.logDebug(TAG, "load class error! abort...");
				return;
			}

			// The value must be a Boolean; any other type throws here and the outer catch ends the
			// run.
			if (checker.initParams != null && checker.initParams.get("debugLog") != null) {   
				Logger2.debug = (Boolean) checker.initParams.get("debugLog");
			}

			Logger2.logDebug(TAG, "MS-SDK version is: 2.0.4.25");
			Logger2.logDebug(TAG, "Build Time: " + new Date(1491465655332L).toString());

			// The size test counts any keys, so three unrelated keys pass it; the named checks
			// below still require userId, dailyIndex and onlineIndex.
			if (checker.initParams == null || checker.initParams.size() < 3) {
				Logger2.logError(TAG, "Please set the MUST parameters!!!");
				return;
			}else if (checker.initParams.get("userId") == null) {
				Logger2.logError(TAG, "Please set your login user id!!!");
				return;
			}else if (checker.initParams.get("dailyIndex")==null) {
				Logger2.logError(TAG, "Please set your mtop daily index!!!");
				return;
			}else if (checker.initParams.get("onlineIndex")==null) {
				Logger2.logError(TAG, "Please set your mtop online index!!!");
				return;
			}

			// Set once the parameters are valid, so an init call that lacked them lets a later one
			// start another attempt.
			classLoaded = true;

			if (checker.initParams.get("envMode") == null) {
				KGB.setEnvMode(SdkUtils.getDefaultEnvMode(checker.appContext));
			} else {
				// Unboxes an Integer; values other than 0 to 2 leave the current env mode
				// unchanged.
				switch ((Integer) checker.initParams.get("envMode")) { 
				case 0:
					KGB.setEnvMode(EnvModeEnum.ONLINE);
					break;
				case 1:
					KGB.setEnvMode(EnvModeEnum.PREPARE);
					break;
				case 2:
					KGB.setEnvMode(EnvModeEnum.TEST);
					break;
				default:
					break;
				}
			}
			KGB.setToken((String) checker.initParams.get("ttid"));
			
			String skey = SecurityHelper.getAppKey(checker.appContext);
			String userId = (String) checker.initParams.get("userId");
			KGB.putEncryptedString(checker.appContext, "userid", userId, skey);
			// Both indices must be Integer values; a Long or String throws and ends the run after
			// classLoaded is set, so later init calls will not retry.
			KGB.putInt2(checker.appContext, "dailyIndex", (Integer) checker.initParams.get("dailyIndex"));
			KGB.putInt2(checker.appContext, "onlineIndex", (Integer) checker.initParams.get("onlineIndex"));
			SecurityHelper.getUmid(checker.appContext, skey);

			// Limits SdkUtils.prepare and setting initDone to the first run on this checker.
			if (checker.initCount == 0) {				
				SdkUtils.prepare(checker.appContext);
				checker.initCount ++;
				initDone = true;
			}

			clientInfo = SdkUtils.buildClientInfo(checker.appContext, userId, "", "", KGB.envMode);

			long now = System.currentTimeMillis();
			Logger2.logDebug(TAG,"init mtop at:"+now);
			// A supplied getter is used instead of building an Mtop, and getMtop then returns the
			// getter's instance.
			if (checker.initParams != null && checker.initParams.get("mtopGetter") != null) {
				mtopGetter = (IMtopGetter) checker.initParams.get("mtopGetter");
			} else {
				mtop = MtopProvider.getMtop(checker.appContext);
			}
			
			SdkUtils.initialize(checker.appContext);

			long end = System.currentTimeMillis();
			Logger2.logDebug(TAG,"init finish,take "+(end - now)+" million seconds");

			// Sets enabled when board, model and release all match one entry, ignoring case; it is
			// never set back to false here.
			for (int i = 0; i < DeviceModels.knownModels.length; i++) {
				String[] model = DeviceModels.knownModels[i];
				if (model[0].equalsIgnoreCase(Build.BOARD) 
						&& model[1].equalsIgnoreCase(Build.MODEL)
						&& model[2].equalsIgnoreCase(VERSION.RELEASE)) {
					DeviceModels.enabled = true;
				}
			}

			new PostInitThread(this).start();
			
			SdkUtils.postInit(checker.appContext);

			// Blocks this thread for up to 30000 ms, so initFinished and the background task wait
			// for the first risk check.
			checker.checkDeviceRisk(checker.appContext, 30000);

			checker.startAsync();
		
			initFinished = true;
			
			Logger2.logInfo(TAG, "sdk init end");
		} catch (Throwable e) {
			Logger2.logDebug(TAG, "init error! " + e.getCause()+" "+e.getStackTrace());
		}
	}

}
