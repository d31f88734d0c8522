package com.ali.money.shield.mssdk.risk;

import android.content.Context;

import com.ali.money.shield.mssdk.api.CheckResult;
import com.ali.money.shield.mssdk.api.ISecurityCheckCallBack;

/**
 * Runs one risk check off the caller's thread and hands its result to the callback.
 */
class AsyncCheckTask implements Runnable {
    final DeviceRiskChecker checker;
    final Context context;
    final long timeOut;
    final ISecurityCheckCallBack callback;

    AsyncCheckTask(DeviceRiskChecker checker, Context context, long timeOut, ISecurityCheckCallBack callback) {
        this.checker = checker;
        this.context = context;
        this.timeOut = timeOut;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            CheckResult result = checker.checkDeviceRisk(context, timeOut);
            callback.onResult(result.getResult(), result.getBriefData(), result.getDetailData());
        } finally {
            checker.checking.set(false);
        }
    }
}
