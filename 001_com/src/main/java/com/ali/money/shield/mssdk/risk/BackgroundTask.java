package com.ali.money.shield.mssdk.risk;

import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SdkUtils;

/**
 * Rescans every installed app once the full-scan interval from the SMS config ("fsi", one week by
 * default) has passed since the last full scan.
 */
class BackgroundTask implements Runnable {
    final DeviceRiskChecker checker;

    BackgroundTask(DeviceRiskChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        try {
            long now = System.currentTimeMillis();
            long last = KGB.getLong2(checker.appContext, "mssdk_last_full_scan", 0L);
            if (now - last < KGB.getLong2(checker.appContext, "fsi", 7 * 24 * 60 * 60 * 1000L)) {
                return;
            }
            KGB.putLong2(checker.appContext, "mssdk_last_full_scan", now);
            new AppVirusScanner(checker.appContext).scan(SdkUtils.collectInstalledApps(checker.appContext));
        } catch (Throwable t) {
            Logger2.logError(DeviceRiskChecker.TAG, "full scan error " + t.getMessage());
        }
    }
}
