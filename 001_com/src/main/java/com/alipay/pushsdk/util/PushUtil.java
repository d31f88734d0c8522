/*
 * Static helpers for the push SDK. They read single values from a settings content provider, build
 * optional push-link host and port overrides, and classify the client by package name. They also
 * check runtime permissions and guess whether the app is in the background from the top running
 * task. getPushLinkConfig and PushRpcConfig's gateway override consult the provider only while
 * remoteConfigEnabled is true, while getCnsServerUrl queries it regardless.
 */
package com.alipay.pushsdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.util.log.LogUtil;

import java.util.HashMap;
import java.util.List;

public class PushUtil {
	/**
	 * Off by default; while false, getPushLinkConfig returns null and PushRpcConfig skips its
	 * provider override.
	 */
	public static boolean remoteConfigEnabled = false;


	/**
	 * Returns the first column of the first row for the URI, or defaultValue when the provider
	 * gives no cursor or an empty one; for example, an empty cursor with default "" yields "".
	 */
	public static  String querySettingValue(Context context, String uri, String defaultValue) {
		String result = defaultValue;
		Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null);
		if (cursor != null)
		{
			result = defaultValue;
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String value = cursor.getString(0);
				cursor.close();
				result = value;
			}
		}

		return result;
	}

    public PushUtil() {
    }

    public static void logDebug(String tag, String message) {
        LoggerFactory.getTraceLogger().debug(tag, message);
    }

    /**
     * Counts the app as foreground only when the top task's package equals this package. A null or
     * empty top package, caused by a missing GET_TASKS permission, no tasks or a lookup error,
     * counts as background. A null context returns false.
     */
    public static boolean isAppInBackground(Context context) {
        if (context == null) {
            LogUtil.e("isAppInBackground context is null");
            return false;
        } else {
            String packageName = context.getPackageName();
            String topPackageName = getTopPackageName(context);
            boolean inForeground;
            if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(packageName)) {
                inForeground = true;
            } else {
                inForeground = false;
            }

            return !inForeground;
        }
    }

    private static boolean hasPermission(String permission, Context context) {
        // Below API 23 permissions are granted at install time, so this returns true without
        // checking, even for a null context.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context == null) {
                return false;
            }

            // 0 is PackageManager.PERMISSION_GRANTED; any other result means denied.
            if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                return false;
            }
        }

        return true;
    }

    public static boolean canReadPhoneState(Context context) {
        return hasPermission("android.permission.READ_PHONE_STATE", context);
    }

    /**
     * Returns a map with "host" and "port" only when remote config is on, both values are
     * non-empty, and port is digits only. For example, port "443" passes but "44a" gives null.
     * Callers must therefore handle null.
     */
    public static HashMap<String, String> getPushLinkConfig(Context context) {
        HashMap config = null;
        if (remoteConfigEnabled) {
            String host = querySettingValue(context, "content://com.alipay.setting/pushlink_host", "");
            String port = querySettingValue(context, "content://com.alipay.setting/pushlink_port", "");
            if (!TextUtils.isEmpty(host)) {
                if (!TextUtils.isEmpty(port)) {
                    if (TextUtils.isDigitsOnly(port)) {
                        HashMap map = new HashMap();
                        map.put("host", host);
                        map.put("port", port);
                        config = map;
                    }
                }
            }
        }

        return config;
    }

	public static final String getCnsServerUrl(Context context) {
		return querySettingValue(context, "content://com.alipay.setting/cnsServerUrl", "");
	}

    /**
     * Maps exactly two package names to client-type strings; any other package, or a null context,
     * gives an empty string.
     */
    public static String getClientType(Context context) {
        String clientType = "";
        if (context != null) {
            String packageName = context.getPackageName();
            if (packageName != null && packageName.equals("com.eg.android.AlipayGphoneRC")) {
                clientType = "alipayclient-rc";
            } else if (packageName != null && packageName.equals("com.eg.android.AlipayGphone")) {
                clientType = "alipayclient";
            }
        }

        return clientType;
    }

    /**
     * Reads the package of the top activity in the most recent task through getRunningTasks(1). It
     * returns null without GET_TASKS, with no tasks, on a lookup error or for a null context.
     */
    private static String getTopPackageName(Context context) {
        if (context != null) {
            if (!hasPermission("android.permission.GET_TASKS", context)) {
                return null;
            } else {
                String topPackageName = null;

                findTopTask:
                {
                    List runningTasks;
                    ActivityManager.RunningTaskInfo taskInfo;
                    try {
                        runningTasks = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(1);
                        if (runningTasks.isEmpty()) {
                            // Leaves the labeled block with topPackageName still null.
                            break findTopTask;
                        }

                        taskInfo = (ActivityManager.RunningTaskInfo)runningTasks.get(0);
                    } catch (Exception e) {
                        LogUtil.printErr(e);
                        return null;
                    }

                    try {
                        if (taskInfo.topActivity != null) {
                            ComponentName topActivity = taskInfo.topActivity;
                            topPackageName = topActivity.getPackageName();
                        } else {
                            topPackageName = null;
                        }
                    } catch (Exception e) {
                        LogUtil.printErr(e);
                        topPackageName = null;
                    }
                }

                return topPackageName;
            }
        } else {
            return null;
        }
    }
}
