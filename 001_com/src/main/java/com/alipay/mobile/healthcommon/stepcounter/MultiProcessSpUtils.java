/*
 * Key-value storage that routes by process. In the ext process, which is detected once when the
 * class loads, reads and writes go straight to the private "NewPedoMeter_private" file. In any
 * other process they go through ContentResolver.call to a provider, using a method name and the
 * bundle keys "key", "value" and "default_value". A failed call is logged and reported as a
 * "MultiProcessSpUtilsError" event; reads then return null or false.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.MdapLogger;

public class MultiProcessSpUtils {
    /**
     * Authority of the provider. The method names used with it are get_string, put_string,
     * get_boolean, put_boolean and destroy_all.
     */
    private static final Uri providerUri = Uri.parse("content://com.eg.android.AlipayGphone.healthcommon.StepSPProvider");
    /**
     * Evaluated once at class load and never updated afterwards.
     */
    private static boolean extProcess = LoggerFactory.getProcessInfo().isExtProcess();

    public static String getString5(Context context, String key) {
        String str = null;
        if (extProcess) {
            // The ext process reads the file directly, without going through the provider.
            return context.getSharedPreferences("NewPedoMeter_private", 0).getString(key, null);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("default_value", null);
        Bundle bundle2 = null;
        try {
            // bundle2 stays null when the call throws or returns null, and the method then falls
            // through to return null.
            bundle2 = context.getContentResolver().call(providerUri, "get_string", null, bundle);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
            new MdapLogger("MultiProcessSpUtilsError").commit();
        }
        if (bundle2 != null) {
            return bundle2.getString("value");
        }
        return str;
    }

    public static boolean clearAll(Context context) {
        // Unlike the other methods, this has no ext-process branch and no catch, so an exception
        // from call reaches the caller; otherwise it returns true.
        context.getContentResolver().call(providerUri, "destroy_all", null, null);
        return true;
    }

    public static boolean putString(Context context, String key, String value) {
        if (extProcess) {
            // Only this path returns the real commit result.
            return getPrivateEditor(context).putString(key, value).commit();
        }
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("value", value);
        try {
            context.getContentResolver().call(providerUri, "put_string", null, bundle);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
            new MdapLogger("MultiProcessSpUtilsError").commit();
        }
        // Returns true whether or not the provider call succeeded.
        return true;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        if (extProcess) {
            return getPrivateEditor(context).putBoolean(key, value).commit();
        }
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putBoolean("value", value);
        try {
            context.getContentResolver().call(providerUri, "put_boolean", null, bundle);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
            new MdapLogger("MultiProcessSpUtilsError").commit();
        }
        return true;
    }

    private static Editor getPrivateEditor(Context context) {
        return context.getSharedPreferences("NewPedoMeter_private", 0).edit();
    }

    public static boolean getBoolean5(Context context, String key) {
        boolean z = false;
        if (extProcess) {
            return context.getSharedPreferences("NewPedoMeter_private", 0).getBoolean(key, false);
        }
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putBoolean("default_value", false);
        Bundle bundle2 = null;
        try {
            bundle2 = context.getContentResolver().call(providerUri, "get_boolean", null, bundle);
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("PedoMeter", th);
            new MdapLogger("MultiProcessSpUtilsError").commit();
        }
        if (bundle2 != null) {
            // Bundle.getBoolean returns false when the provider leaves "value" unset.
            return bundle2.getBoolean("value");
        }
        return z;
    }
}
