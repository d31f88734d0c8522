package com.ali.money.shield.mssdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.api.SecurityManager;
import com.ali.money.shield.mssdk.risk.DeviceRiskChecker;
import com.ali.money.shield.mssdk.util.Logger2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 处理app_add事件
 */
class InstallEventThread extends Thread {

    final PackageEventHandler dispatcher;
    final Context context;
    final Intent intent;

    InstallEventThread(PackageEventHandler dispatcher, Context ctx,
            Intent intent) {
        this.dispatcher = dispatcher;
        this.context = ctx;
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            // 等待SDK初始化完成
            if (!DeviceRiskChecker.initFinished) {
                // Waits at most three times, 2500, 3000 and 3500 ms, about 9 seconds in all, then
                // proceeds even if init has not finished.
                for (int i = 0; i < 3; i++) {
                    if (DeviceRiskChecker.initFinished)
                        break;
                    new CountDownLatch(1).await(2000 + 500 * (i + 1),
                            TimeUnit.MILLISECONDS);
                    Logger2.logInfo("MS-SDK", "delay for sdk init...");
                }
            }
            // Only ACTION_PACKAGE_ADDED is handled; other actions and null inputs end the thread
            // silently.
            if (context != null && intent != null
                    && Intent.ACTION_PACKAGE_ADDED
                            .equalsIgnoreCase(intent.getAction())) {

                // 收到新安装的应用,立即进行下自检
                Logger2.logError("MS-SDK", "-----package add broadcast-----");
                // Runs a risk check with a 5000 ms argument, then also starts the asynchronous
                // checker.
                SecurityManager.getInstance(context).checkDeviceRisk(new RiskCheckCallback(this), 5000);

                Logger2.logInfo("mssdk_AppInstall",
                        "received appinstall broadcast");
                DeviceRiskChecker.getInstance(this.context).startAsync();

            }
        } catch (Throwable t) {
        }

    }

}
