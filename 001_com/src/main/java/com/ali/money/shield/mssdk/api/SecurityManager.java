/*
 * Public entry points of the SDK. A process-wide singleton forwards risk checks and configuration
 * to a DeviceRiskChecker. Static helpers route broadcast intents to package and SMS handlers,
 * build an identifier string, and detect, query or launch the com.ali.money.shield app. The
 * singleton keeps the context it was first created with, so init and both check methods act on
 * that context. A location provider can be stored statically for other code to read.
 */
package com.ali.money.shield.mssdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ali.money.shield.mssdk.receiver.PackageEventHandler;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.PackageUtils;
import com.taobao.infsword.receiver.SmsEventHandler;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.Map;

public class SecurityManager {
    public static final String DAILY_INDEX = "dailyIndex";
    public static final String DEBUG_LOG = "debugLog";
    public static final String ENV_MODE = "envMode";
    public static final String MTOP_GETTER = "mtopGetter";
    public static final String ONLINE_INDEX = "onlineIndex";
    public static final String TTID = "ttid";
    public static final String USER_ID = "userId";
    private static SecurityManager instance = null;
    /**
     * Held statically, apart from the singleton, so it can be set before getInstance is called or
     * without calling it.
     */
    private static LocationProvider locationProvider;
    private Context context = null;
    private DeviceRiskChecker riskChecker;

    private SecurityManager(Context context) {
        this.context = context;
        this.riskChecker = DeviceRiskChecker.getInstance(context);
    }

    /**
     * A fresh handler is created for each broadcast, so no state carries between calls.
     */
    public static void apkReceiver(Context context, Intent intent) {
        new PackageEventHandler().onPackageAdded(context, intent);
    }

    public static String buildTtid(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String packageName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            String appKey = "";
            SecurityGuardManager instance = SecurityGuardManager.getInstance(context);
            if (instance != null) {
                IStaticDataStoreComponent staticDataStoreComp = instance.getStaticDataStoreComp();
                if (staticDataStoreComp != null) {
                    appKey = staticDataStoreComp.getAppKeyByIndex(2);
                }
            }
            stringBuilder.append(appKey).append("@").append(packageName).append("_").append("android").append("_").append(versionName);
        } catch (Exception e) {
            Logger2.logError("MS-SDK", e.getLocalizedMessage());
        }
        return stringBuilder.toString();
    }

    /**
     * Returns 0 when the app is absent or its package info can't be read; otherwise returns its
     * versionCode widened to long.
     */
    public static long getInstalledMoneyshieldVersion(Context context) {
        int i = 0;
        if (PackageUtils.isPackageInstalled(context, "com.ali.money.shield")) {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context, "com.ali.money.shield");
            if (packageInfo != null) {
                i = packageInfo.versionCode;
            }
        }
        return (long) i;
    }

    /**
     * Locking on the class means only one instance is ever created across threads. The first
     * caller's context is kept for good, and later calls get the same object whatever context they
     * pass.
     */
    public static SecurityManager getInstance(Context context) {
        synchronized (SecurityManager.class) {
            synchronized (SecurityManager.class) {
                if (instance == null) {
                    instance = new SecurityManager(context);
                }
            }
        }
        return instance;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static boolean isMoneyshieldInstalled(Context context) {
        // A null context yields false without querying the package manager.
        return context == null ? false : PackageUtils.isPackageInstalled(context, "com.ali.money.shield");
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        SecurityManager.locationProvider = locationProvider;
    }

    public static void smsReceiver(Context context, Intent intent) {
        new SmsEventHandler().handleIntent(context, intent);
    }

    public static void startMoneyshield(Context context) {
        if (context != null) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.ali.money.shield"));
        }
    }

    public static void startMoneyshieldAntiVirus(Context context) {
        if (context != null) {
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setPackage("com.ali.money.shield");
            // The caller's own package name goes into the from parameter of the launch URI, which
            // asks for the virus scan page with auto scan on.
            intent.setData(Uri.parse(String.format("moneyshield://launch?page=virus_scan&auto_scan=true&from=%s", new Object[]{packageName})));
            // The extra flag is added only when the context isn't an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
        }
    }

    /**
     * A timeout of zero or below falls back to 5000, so -1 becomes 5000 and 3000 stays 3000. A
     * null context or callback only logs an error, and the callback is then never invoked.
     */
    public void checkDeviceRisk(ISecurityCheckCallBack callBack, int i) {
        Logger2.logDebug("MS-SDK", "Enter checkDeviceRisk, callback: " + callBack + ", timeout: " + i);
        if (this.context == null || callBack == null) {
            Logger2.logError("MS-SDK", "context or callBack is null.");
        } else {
            long timeout = i <= 0 ? 5000L : (long) i;
            this.riskChecker.checkDeviceRiskAsync(this.context, callBack, timeout);
        }
        Logger2.logDebug("MS-SDK", "Leave checkDeviceRisk");
    }

    /**
     * Returns null when the singleton's context is null. Otherwise it blocks in the checker, with
     * the same 5000 fallback for non-positive timeouts.
     */
    public CheckResult checkDeviceRiskSync(int i) {
        CheckResult checkResult = null;
        Logger2.logDebug("MS-SDK", "Enter checkDeviceRiskSync, timeout: " + i);
        if (this.context != null) {
            checkResult = this.riskChecker.checkDeviceRisk(this.context, i <= 0 ? 5000L : (long) i);
        } else {
            Logger2.logError("MS-SDK", "context is null.");
        }
        Logger2.logDebug("MS-SDK", "Leave checkDeviceRiskSync");
        return checkResult;
    }

    /**
     * Passes the map to the checker unchanged. The checker is created in the constructor, so this
     * works on any instance.
     */
    public void init(Map<String, Object> map) {
        this.riskChecker.init(map);
    }
}
