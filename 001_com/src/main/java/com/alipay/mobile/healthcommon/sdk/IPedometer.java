package com.alipay.mobile.healthcommon.sdk;

/**
 * A phone vendor's step source: today's count, the counts of a time range, its permission dialog.
 */
public interface IPedometer {

    int getTodayStepCount();

    long[] getStepCount(long startDate, long endDate);

    void showPermissionDialog();
}
