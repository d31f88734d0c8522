/*
 * Runs once, 1500 ms after a sensor registration, to report that the step sensor gave no reading.
 * It reports only when no reading has set hasPermission and at least two registrations have
 * happened since the last accepted reading. The report sends the no_permission command to the main
 * step service and logs the event.
 */
package com.alipay.mobile.healthcommon.stepcounter;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.healthcommon.log.MdapLogger;

import java.util.TimerTask;

final class PermissionCheckTimerTask extends TimerTask {
    final APStepProcessor processor;

    PermissionCheckTimerTask(APStepProcessor processor) {
        this.processor = processor;
    }

    @Override
    public final void run() {
        if(!this.processor.hasPermission && this.processor.registerCount >= 2) {
            // Resetting the count means the next report needs two more registrations without a
            // reading.
            this.processor.registerCount = 0;
            LoggerFactory.getTraceLogger().info("PedoMeter", "APStepProcessor#registerSensor send timer run !");
            Intent intent = new Intent(this.processor.context, APMainStepService.class);
            Bundle bundle = new Bundle();
            bundle.putString("cmd", "no_permission");
            intent.putExtras(bundle);

            try {
                this.processor.context.startService(intent);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("PedoMeter", e);
            }

            (new MdapLogger("checkPermission")).addParam("hasPermission", Boolean.valueOf(false)).commit();
        }

        // The task cancels itself whether or not it reported, so it never repeats.
        this.cancel();
    }
}
