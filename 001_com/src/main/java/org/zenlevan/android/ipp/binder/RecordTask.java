/*
 * A Runnable started by IppService.onStartCommand that saves the calling package as the ipp-by
 * value and then records a footprint for the start request. For one fixed source tag, the
 * footprint's second value is the "clientId" extra. For any other source, including null, it is
 * the package name.
 */
package org.zenlevan.android.ipp.binder;

import android.os.Bundle;

import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class RecordTask implements Runnable {
    final String action;

    final Bundle extras;

    final String from;

    final String packageName;

    final IppService service;

    RecordTask(IppService service, String action, Bundle extras, String from, String packageName) {
        super();
        this.service = service;
        this.action = action;
        this.extras = extras;
        this.from = from;
        this.packageName = packageName;
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public final void run() {
        IppService service = this.service;
        String action = this.action;
        Bundle extras = this.extras;
        String from = this.from;
        String packageName = this.packageName;

        // Overwrites any earlier value, even with a null package name.
        IppRecord.setIppBy(service, packageName);
        String str1 = "weibo";
        String clientId;
        // Calling equals on the literal means a null source simply takes the else branch instead
        // of throwing.
        if (str1.equals(from)) {
            clientId = extras.getString("clientId");
            service.recordFootprint(from, clientId);
        } else {
            service.recordFootprint(from, packageName);
        }

        // Logged after the footprint has been sent and flushed, so this line marks the end of the
        // task.
        LoggerFactory.getTraceLogger().info(IppService.TAG, "onStart(). action=" + action + ", from=" + from + ", pkgName=" + packageName);
    }
}
