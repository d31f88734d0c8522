/*
 * An Android service that records where a request came from and whether a particular push process
 * and push service are running. A start intent with an action stores its source tags in IppFacade
 * statics and hands the work to a RecordTask thread. A bind returns a ServiceBinder whose
 * sendMessage does the same recording from JSON. Both paths end in recordFootprint, which probes
 * running processes and services and sends a monitor footprint whose message encodes the two probe
 * results.
 */
package org.zenlevan.android.ipp.binder;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.MonitorLogger;

import java.util.List;

import org.zenlevan.android.ipp.IppFacade;

public class IppService extends Service {
    final static String TAG = "rome_ipp_" + IppService.class.getSimpleName();

    public IppService() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Returns 1 when a running process has the hard-coded push process name, compared without
     * case, and 0 otherwise. A null activity manager, a null process list or any exception also
     * gives 0.
     */
    private int findPushProcess() {
        int found = 0;
        try {
            String name;
            Object activityObj = getSystemService("activity");
            if (activityObj == null) {
                return found;
            }

            ActivityManager activityManager = (ActivityManager) activityObj;
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos == null) {
                LoggerFactory.getTraceLogger().warn(TAG, "processInfos=null");
                return found;
            }
            for (ActivityManager.RunningAppProcessInfo info: processInfos) {
                if (info != null) {
                    name = info.processName;
                    if ("com.eg.android.AlipayGphone:push".equalsIgnoreCase(name)) {
                       found = 1;
                       break;
                    }
                }
            }

            LoggerFactory.getTraceLogger().info(TAG, "findProcess=" + found);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("checkPushProcess", e);
        }

        return found;
    }

    /**
     * Returns 1 only when a running service both lives in the push process and has the expected
     * class name, and 0 otherwise. The loop skips services in other processes before it looks at
     * the class name.
     */
    final int findPushService() {

		int found = 0;
		try {
			Object activityObj = getSystemService("activity");
			if (activityObj != null) {
				ActivityManager activityManager = (ActivityManager) activityObj;
				// 32767 is the cap on how many running services the call returns.
				List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(32767);
				if (serviceList == null) {
				    LoggerFactory.getTraceLogger().warn(TAG, "serviceList is null");
				    return found;
				}
				LoggerFactory.getTraceLogger().debug(TAG, "checkPushService serviceList size=" + serviceList.size());
				for (ActivityManager.RunningServiceInfo service : serviceList) {

					if (service != null) {
						String name = service.process;
						if (!"com.eg.android.AlipayGphone:push".equalsIgnoreCase(name)) {
							continue;
						}
						name = service.service.getShortClassName();
						if ("com.alipay.pushsdk.push.NotificationService".equalsIgnoreCase(name)) {
							found = 1;
							LoggerFactory.getTraceLogger().debug(TAG, "service=" + service.service.getShortClassName());
							break;
						}
					}
				}
				LoggerFactory.getTraceLogger().info(TAG, "findService=" + found);
			}
		} catch (Exception e) {
			LoggerFactory.getTraceLogger().error("checkPushService", e);
		}

		return found;
	}


    /**
     * Builds the message as "ipp_" followed by the service flag and then the process flag. For
     * example, it is "ipp_00" when neither is found and "ipp_11" when both are. The two parameters
     * go to the footprint as given, and the log context is flushed right after.
     */
    final void recordFootprint(String paramString1, String paramString2) {
        LoggerFactory.getTraceLogger().debug(TAG, "getIppRecord will call MonitorLogger_footprint.");

        MonitorLogger monitorLogger = LoggerFactory.getMonitorLogger();

        StringBuilder sb = new StringBuilder();
        sb.append("ipp_");
        sb.append(findPushService());
        sb.append(findPushProcess());
        String msg = sb.toString();
        LoggerFactory.getTraceLogger().debug(TAG, "getRecordMsg msg=" + msg);
        monitorLogger.footprint("push", msg, paramString1, paramString2, null, null);
        LoggerFactory.getLogContext().flush(false);
    }

    public IBinder onBind(Intent intent) {
        LoggerFactory.getTraceLogger().debug(TAG, "onBind()");

        String action;
        if ((action = intent.getAction()) != null && action.length() > 0) {
            LoggerFactory.getTraceLogger().info(TAG, "onStart(). action=" + action);
        }
        LoggerFactory.getTraceLogger().debug(TAG, "get Binder");
        // A new binder is created for each bind, and each one is tied to this service.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        LoggerFactory.getTraceLogger().debug(TAG, "onCreate()");
    }

    @Override
    public void onDestroy() {
        LoggerFactory.getTraceLogger().debug(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        LoggerFactory.getTraceLogger().debug(TAG, "onRebind()");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system redelivers a restart, is ignored.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }
        try {
            String action = intent.getAction();
            if (action != null && action.length() > 0) {
                // getExtras can return null. Reading from it then throws, the catch below logs the
                // error, and no task starts.
                Bundle bundle = intent.getExtras();
                String from = bundle.getString("from");
                String pkgName = bundle.getString("packageName");
                // The package name is stored even when it is null. The source tag replaces the
                // previous value only when it is non-empty.
                IppFacade.fromPackageName = pkgName;
                if (!TextUtils.isEmpty(from)) {
                    IppFacade.from = from;
                }
                // The preference write and the footprint, including both probes, run on a new
                // thread named ippRecord instead of the thread that delivers the start command.
                new Thread(new RecordTask(this, action, bundle, from, pkgName), "ippRecord").start();
            }
            LoggerFactory.getTraceLogger().debug(TAG, "onStart(). start id=" + startId);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LoggerFactory.getTraceLogger().debug(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }
}
