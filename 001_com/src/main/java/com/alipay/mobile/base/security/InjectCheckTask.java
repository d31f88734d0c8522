/*
 * Background step between the receiver and the dialog. It runs checkInjectedSo with the config
 * values stored on CheckInject and the lowercased package name. It reports the first detection per
 * process to the monitor logger. When killOnInject is set, it posts ShowDialogTask to the main
 * thread.
 */
package com.alipay.mobile.base.security;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;

final class InjectCheckTask implements Runnable {
    final CheckInject inject;

    InjectCheckTask(CheckInject checkInject) {
        inject = checkInject;
    }

    @Override
    public final void run() {
        CheckInject.CheckResult s = CheckInject.checkInjectedSo(inject.injectSo, inject.injectPath, inject.context.getPackageName().toLowerCase());
        if (s.isInject) {
            if (!CheckInject.send) {
                LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR, new Exception("Inject"));
                CheckInject.send = true;
            }
            if (inject.killOnInject) {
                // Dialogs must be built on the main looper, and this runs on an executor thread.
                new Handler(Looper.getMainLooper()).post(new ShowDialogTask(InjectCheckTask.this));
            }
        }
    }
}
