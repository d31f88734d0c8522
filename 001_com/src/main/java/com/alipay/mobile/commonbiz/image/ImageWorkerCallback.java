package com.alipay.mobile.commonbiz.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Hears how an ImageWorker load of a path goes.
 */
public interface ImageWorkerCallback {

    void onStart(String path);

    void onProgress(String path, double progress);

    void onSuccess(String path, BitmapDrawable drawable);

    void onFailure(String path, int errorCode, String msg);

    void onCancel(String path);
}
