package com.ali.money.shield.mssdk.risk;

import android.content.Context;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.storage.AppScanDao;
import com.ali.money.shield.mssdk.util.Logger2;
import com.ali.money.shield.mssdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One risk check: sends the apps installed or updated since their last scan to the cloud, then
 * reports every installed app the store marks as a virus.
 */
class DeviceCheckTask implements Runnable {
    final DeviceRiskChecker checker;
    final Context context;
    final AtomicInteger result;
    final long timeOut;
    final CountDownLatch latch;

    DeviceCheckTask(DeviceRiskChecker checker, Context context, AtomicInteger result, long timeOut, CountDownLatch latch) {
        this.checker = checker;
        this.context = context;
        this.result = result;
        this.timeOut = timeOut;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            Map<String, AppVirusScanInfo> installed = SdkUtils.collectInstalledApps(context);
            Map<String, AppVirusScanInfo> stored = AppScanDao.getInstance(context).getAllApps();
            Map<String, AppVirusScanInfo> toScan = new HashMap<String, AppVirusScanInfo>();
            for (AppVirusScanInfo app : installed.values()) {
                AppVirusScanInfo old = stored.get(app.pkgName);
                if (old == null || old.latestUpdateTime != app.latestUpdateTime) {
                    toScan.put(app.pkgName, app);
                }
            }
            if (!toScan.isEmpty()) {
                new AppVirusScanner(context).scan(toScan);
            }
            List<AppVirusScanInfo> viruses = new ArrayList<AppVirusScanInfo>();
            for (AppVirusScanInfo info : AppScanDao.getInstance(context).queryAll()) {
                if (info.isVirus && installed.containsKey(info.pkgName)) {
                    viruses.add(info);
                }
            }
            checker.virusScanResults = viruses;
            checker.riskResults.set(SdkUtils.toRiskInfos(viruses));
        } catch (Throwable t) {
            result.set(-2);
            checker.errorMessage = t.getMessage();
            Logger2.logError(DeviceRiskChecker.TAG, "device check error " + t.getMessage());
        } finally {
            synchronized (checker.lock) {
                checker.checkThread = null;
            }
            latch.countDown();
        }
    }
}
