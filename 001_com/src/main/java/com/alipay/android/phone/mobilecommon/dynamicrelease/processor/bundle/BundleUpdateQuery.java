/*
 * Reads bundle update state from the BundleUpdate class by reflection. Each of the three static
 * lookups calls one static method of that class with the context and returns the result only if it
 * is a Set. Any other result, null included, is logged as a warning, and a thrown error is logged
 * as an error; both yield null, so callers must treat null as "nothing known".
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.Set;

public final class BundleUpdateQuery {
    /**
     * Used by the request builder and the crash callback; its elements are keys that BundleHelper
     * splits into a name and a version.
     */
    public static Set<String> getUpdateBundleKeys(Context context) {
        try {
            Object invokeMethod = ReflectUtil.invokeMethod(Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate"), "getUpdateBundleKeys", new Class[]{Context.class}, new Object[]{context});
            // A result that is not a Set is never cast, so callers do not get a ClassCastException
            // from here.
            if (invokeMethod == null || !(invokeMethod instanceof Set)) {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getUpdateBundleKeys()=" + invokeMethod);
                return null;
            }
            // The cast is unchecked: element types are not verified at this point.
            return (Set) invokeMethod;
        } catch (Throwable th) {
            TraceLogger.e("DynamicRelease", th);
            return null;
        }
    }

    /**
     * Same lookup and fallback as getUpdateBundleKeys, against getUpdateBundleNames.
     */
    public static Set<String> getUpdateBundleNames(Context context) {
        try {
            Object invokeMethod = ReflectUtil.invokeMethod(Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate"), "getUpdateBundleNames", new Class[]{Context.class}, new Object[]{context});
            if (invokeMethod == null || !(invokeMethod instanceof Set)) {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getUpdateBundleNames()=" + invokeMethod);
                return null;
            }
            return (Set) invokeMethod;
        } catch (Throwable th) {
            TraceLogger.e("DynamicRelease", th);
            return null;
        }
    }

    /**
     * Same pattern against getReusableBundleKeys; null means the call failed or did not return a
     * Set.
     */
    public static Set<String> getReusableBundleKeys(Context context) {
        try {
            Object invokeMethod = ReflectUtil.invokeMethod(Class.forName("com.alipay.mobile.quinox.bundle.BundleUpdate"), "getReusableBundleKeys", new Class[]{Context.class}, new Object[]{context});
            if (invokeMethod == null || !(invokeMethod instanceof Set)) {
                TraceLogger.w("DynamicRelease", "BundleUpdate.getReusableBundleKeys()=" + invokeMethod);
                return null;
            }
            return (Set) invokeMethod;
        } catch (Throwable th) {
            TraceLogger.e("DynamicRelease", th);
            return null;
        }
    }
}
