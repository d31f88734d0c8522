package com.alipay.mobile.nebula.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers of the H5 container: lenient JSON reads (a default for a missing or mistyped value), the app context,
 * the process, and services and providers found through the framework by interface name.
 */
public class H5Utils {

    private H5Utils() {
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object value = json.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object value = json.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object value = json.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed != null ? parsed : defaultValue;
        }
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        Object value = json.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                JSONArray parsed = JSON.parseArray((String) value);
                return parsed != null ? parsed : defaultValue;
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** The JSON object of text, or null when text is empty or not one. */
    public static JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            H5Log.e("H5Utils", "parseObject: " + e);
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /** The entries of a JSON object text as strings, or null when it isn't one. */
    public static Map<String, String> jsonToMap(String text) {
        JSONObject json = parseObject(text);
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static <T> T findServiceByInterface(String name) {
        MicroApplicationContext context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        return context == null ? null : context.<T>findServiceByInterface(name);
    }

    /** A provider of the container is a service registered under the provider's interface name. */
    public static <T> T getProvider(String name) {
        return findServiceByInterface(name);
    }

    public static String getProcessName() {
        Context context = getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean isMainProcess() {
        return getContext().getPackageName().equals(getProcessName());
    }
}
