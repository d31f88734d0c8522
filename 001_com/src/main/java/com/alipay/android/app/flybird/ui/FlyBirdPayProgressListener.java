package com.alipay.android.app.flybird.ui;

/**
 * Hears a trade's pay progress: its biz id, status code, memo and result.
 */
public interface FlyBirdPayProgressListener {

    void onPayProgress(int bizId, String status, String memo, String result);
}
