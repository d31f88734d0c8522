/*
 * Keeps string and long values by key in one private SharedPreferences file, "ipp_pref", behind a
 * process-wide singleton. Every accessor rejects a null or empty key first. It then takes the
 * shared lock around the preference call and turns any exception into a logged error plus a
 * fallback value: null, -1 or false.
 */
package org.zenlevan.android.ipp.binder;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class IppPreferences {
    public static String TAG = "IppPreferences";
    private static IppPreferences instance = null;

    private Context context;
    private String prefName = "ipp_pref";
    /**
     * Guards every read and write made through this instance, so a getter never runs alongside a
     * commit from another thread that goes through this wrapper.
     */
    private Object lock = new Object();

    private IppPreferences(Context context) {
        super();
        this.context = context;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * The first call fixes the stored context, and later calls return the same instance and ignore
     * their argument. It keeps the application context, so the singleton does not hold on to the
     * caller's activity or service.
     */
    public static IppPreferences getInstance(Context context) {
        //双重锁定
        if (instance == null) {
            synchronized (IppPreferences.class) {
                if (instance == null) {
                    instance = new IppPreferences(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final String getString(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return null;
        }
        try {
            synchronized (this.lock) {
                // Mode 0 is MODE_PRIVATE, and a missing key yields null.
                return context.getSharedPreferences(prefName, 0).getString(paramString, null);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return null;
    }

    public final boolean putLong(String paramString, long paramLong) {
        if (TextUtils.isEmpty(paramString)) {
            return false;
        }
        try {
            synchronized (this.lock) {
                // commit writes synchronously before it returns. The true below only means no
                // exception was thrown, because commit's own boolean result is not checked.
                context.getSharedPreferences(prefName, 0).edit().putLong(paramString, paramLong).commit();
            }
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return false;
    }

    public final boolean putString(String paramString1, String paramString2) {
        if (TextUtils.isEmpty(paramString1)) {
            return false;
        }
        try {
            synchronized (this.lock) {
                // A null value is passed through to the editor unchanged. Only the key is checked
                // for emptiness.
                context.getSharedPreferences(prefName, 0).edit().putString(paramString1, paramString2).commit();
            }
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return false;
    }

    public final long getLong(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return -1;
        }
        try {
            synchronized (this.lock) {
                // A missing key and a stored -1 both come back as -1, so callers cannot tell them
                // apart.
                return context.getSharedPreferences(prefName, 0).getLong(paramString, -1);
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return -1;
    }
}
