/*
 * Static helpers for the few values kept through IppPreferences: the package that triggered the
 * feature, a client id, a protect-list string and per-key protect timestamps. Each helper returns
 * null, -1 or false, or does nothing, when the context is null. Otherwise it hands the call
 * straight to the singleton, which adds its own empty-key and exception handling.
 */
package org.zenlevan.android.ipp.binder;

import android.content.Context;

import com.alipay.android.hackbyte.ClassVerifier;

public class IppRecord {
    public static final String IPP_BY_PACKAGENAME = "ipp_by_packagename";

    public static final String IPP_CLIENT_ID = "ipp_client_id";

    public static final String IPP_PROTECT_LIST = "ipp_protect_list";

    public IppRecord() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    /**
     * Stores an empty string instead of removing the key, so getIppBy afterwards returns "" rather
     * than null.
     */
    public static void clear(Context context) {
        setIppBy(context, "");
    }

    public static String fetchProtectParam(Context context) {
        if (context == null) {
            return null;
        }
        return IppPreferences.getInstance(context).getString(IPP_PROTECT_LIST);
    }

    public static String getClientID(Context context) {
        if (context == null) {
            return null;
        }
        return IppPreferences.getInstance(context).getString(IPP_CLIENT_ID);
    }

    public static String getIppBy(Context paramContext)
    {
        if (paramContext == null)
            return null;
        return IppPreferences.getInstance(paramContext).getString(IPP_BY_PACKAGENAME);
    }

    /**
     * The caller's string is used directly as the key, in the same file as the fixed keys above. A
     * missing, null or empty key gives -1.
     */
    public static long getLastProtectTime(Context context, String str) {
        if (context == null) {
            return -1;
        }
        return IppPreferences.getInstance(context).getLong(str);
    }

    public static void setClientID(Context context, String clientID) {
        if (context == null) {
            return;
        }
        IppPreferences.getInstance(context).putString(IPP_CLIENT_ID, clientID);
    }

    public static void setIppBy(Context paramContext, String paramString) {
        if (paramContext == null) {
            return;
        }
        IppPreferences.getInstance(paramContext).putString(IPP_BY_PACKAGENAME, paramString);
    }

    /**
     * Returns false for a null context, an empty key or a write that throws.
     */
    public static boolean setLastProtectTime(Context context, String str, long j) {
        if (context == null) {
            return false;
        }
        return IppPreferences.getInstance(context).putLong(str, j);
    }

    public static void updateProtectParam(Context context, String str) {
        if (context == null) {
            return;
        }
        IppPreferences.getInstance(context).putString(IPP_PROTECT_LIST, str);
    }
}
