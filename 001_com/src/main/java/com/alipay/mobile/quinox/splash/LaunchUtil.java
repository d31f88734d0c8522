/*
 * Helpers that classify how the launcher was started and that measure startup. The is... methods
 * inspect the activity's component name or intent URI: plain scheme, login scheme, launcher extra,
 * or a cashier startApp link. decodeUri and getAppId feed isSchemeForCashier.
 * cancelStartupTimeCounting clears the stored startup-timing preferences.
 * recordCashierSchemeLaunchTime times a cashier-scheme launch in three stages through the static
 * sCashierSchemeStartTime.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

public class LaunchUtil {
    private static final String ACTION_START_APP = "startApp";
    private static final String CASHIER_APP = "20000125";
    private static final String CERT_PAY_SESSION = "certPaySession";
    private static final String PARAM_APP_ID = "appId";
    private static final String TAG = "LaunchUtil";
    /**
     * Start of the cashier-scheme timing, in elapsedRealtime milliseconds; -1 means no timing is
     * running.
     */
    private static long sCashierSchemeStartTime;
    public static boolean sDisableWelcomeFromLocaleHelper;
    public static boolean sIsCashierSchemeLaunch;

    static {
        sIsCashierSchemeLaunch = false;
        sDisableWelcomeFromLocaleHelper = false;
        sCashierSchemeStartTime = -1;
    }

    /**
     * True only for the launcher activity or its alias; any other component, or a null activity,
     * gives false.
     */
    public static boolean isSchemeLaunch(Activity activity) {
        if (activity != null) {
            String className = activity.getComponentName().getClassName();
            if ("com.alipay.mobile.quinox.LauncherActivity.alias".equals(className) || "com.alipay.mobile.quinox.LauncherActivity".equals(className)) {
                return true;
            }
            if ("com.eg.android.AlipayGphone.AlipayLogin".equals(className)) {
                return false;
            }
        }
        return false;
    }

    public static boolean isSchemeOrLoginScheme(Intent intent) {
        Uri data = intent.getData();
        if (data == null || "login".equals(data.getLastPathSegment())) {
            return false;
        }
        return true;
    }

    public static void cancelStartupTimeCounting(Context context) {
        if (context != null) {
            try {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                // The key is the installed versionName followed by "_startup". A failed package
                // lookup lands in the catch, and nothing is written.
                String stringBuilder = new StringBuilder().append(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName).append("_startup").toString();
                defaultSharedPreferences.edit().remove("performance_startup").putBoolean(stringBuilder, false).apply();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(TAG, e);
            }
        }
    }

    public static boolean isSchemeForCashier(Activity activity) {
        boolean z = true;
        boolean z2 = false;
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        Uri decodeUri = decodeUri(intent != null ? intent.getData() : null);
        if (decodeUri == null || TextUtils.isEmpty(decodeUri.getPath())) {
            return false;
        }
        try {
            // The emptiness check above ensures there is a leading character to drop.
            String substring = decodeUri.getPath().substring(1);
            String appId = getAppId(decodeUri);
            boolean z3;
            if (decodeUri.getQueryParameter(CERT_PAY_SESSION) == null) {
                z3 = true;
            } else {
                z3 = false;
            }
            if (!ACTION_START_APP.equalsIgnoreCase(substring)) {
                return false;
            }
            if (!CASHIER_APP.equals(appId)) {
                z = false;
            }
            z2 = z;
            if (z2 && z3) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error(TAG, th);
            return false;
        }
    }

    private static Uri decodeUri(Uri uri) {
        return uri == null ? null : !TextUtils.isEmpty(uri.getPath()) ? uri : Uri.parse(Uri.decode(uri.toString()));
    }

    public static boolean isLaunchFromSchemeActivity(Activity activity) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                return intent.getBooleanExtra("ALIPAY_SCHEME_LAUNCHER", false);
            }
        }
        return false;
    }

    /**
     * A null URI, or an empty or missing appId parameter, gives null.
     */
    public static String getAppId(Uri uri) {
        if (uri != null) {
            String queryParameter = uri.getQueryParameter(PARAM_APP_ID);
            if (queryParameter != null && !"".equals(queryParameter)) {
                return queryParameter;
            }
        }
        return null;
    }

    /**
     * Stage 0 starts the timing, 1 reports it and 2 discards it; other stages do nothing. Every
     * path through stage 1 resets the start to -1, so one start is reported at most once.
     */
    public static void recordCashierSchemeLaunchTime(int stage, Activity activity) {
        if (stage == 0) {
            sCashierSchemeStartTime = SystemClock.elapsedRealtime();
        } else if (stage != 1) {
            if (stage == 2) {
                sCashierSchemeStartTime = -1;
            }
        } else if (sCashierSchemeStartTime <= 0) {
            LoggerFactory.getTraceLogger().info(TAG, "sCashierSchemeStartTime <= 0");
            sCashierSchemeStartTime = -1;
        } else {
            // A null activity or a stored performance_startup_alive flag discards the timing
            // without reporting it.
            if (activity == null || PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("performance_startup_alive", false)) {
                sCashierSchemeStartTime = -1;
                return;
            }
            // For example, a start at 1000 ms and a report at 1800 ms give 800, sent as param1 of
            // the cashier_scheme_time monitor point.
            long elapsedRealtime = SystemClock.elapsedRealtime() - sCashierSchemeStartTime;
            Performance.Builder builder = new Performance.Builder();
            builder.setSubType("cashier_scheme_time");
            builder.setParam1(String.valueOf(elapsedRealtime));
            LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, builder.build());
            LoggerFactory.getTraceLogger().info(TAG, "cashier_scheme_time:".concat(String.valueOf(elapsedRealtime)));
            sCashierSchemeStartTime = -1;
        }
    }
}
