/*
 * Each run of this timer job takes a memory sample and then runs detection on the shared monitor.
 * Any Throwable from either step is caught and logged under the job's name, so it never leaves
 * doJob.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob;
import com.alipay.mobile.common.logging.api.LoggerFactory;

final class MemoryMonitorTask extends APMTimerJob {
    final MemoryMonitor monitor;

    MemoryMonitorTask(MemoryMonitor monitor) {
        this.monitor = monitor;
    }

    @Override // com.alipay.android.phone.mobilesdk.apm.util.APMTimerJob
    public final void doJob() {
        try {
            // Both steps share one try block, so if sampling throws, detecting is skipped for that
            // run.
            this.monitor.runSampling();
            this.monitor.runDetecting();
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(this.jobName, "run", t);
        }
    }
}
