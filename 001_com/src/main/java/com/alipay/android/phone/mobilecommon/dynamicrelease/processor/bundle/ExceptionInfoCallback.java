/*
 * Adds extra text to uncaught-exception reports: the keys of the updated bundles, joined with "|".
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.UncaughtExceptionCallback;

import java.util.Set;

final class ExceptionInfoCallback implements UncaughtExceptionCallback {
    final Context context;

    ExceptionInfoCallback(Context context) {
        this.context = context;
    }

    @Override // com.alipay.mobile.common.logging.api.UncaughtExceptionCallback
    public final String getExternalExceptionInfo(Thread thread, Throwable th) {
        try {
            Set<String> updateBundleKeys = BundleUpdateQuery.getUpdateBundleKeys(this.context);
            if (updateBundleKeys == null || updateBundleKeys.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String str : updateBundleKeys) {
                sb.append(str).append("|");
            }
            // Drops the trailing separator: for keys a and b the loop builds "a|b|" and this
            // yields "a|b"; the empty check above guarantees there is a character to delete.
            return sb.deleteCharAt(sb.length() - 1).toString();
        } catch (Throwable th2) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", th2);
            return null;
        }
    }
}
