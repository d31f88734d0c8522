/*
 * Stands in for the device health SDK's result holder (the SDK is not served): keeps the result until a listener is
 * set, then hands it over once through the repo's ResultHandler on the holder's looper.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthResultHolder;

public class HealthResultHolderImpl<T extends HealthResultHolder.BaseResult>
        implements HealthResultHolder<T>, RemoteResultListener<T> {
    private final ResultHandler<T> handler;
    private HealthResultHolder.ResultListener<T> listener;
    private T result;

    public HealthResultHolderImpl(Looper looper) {
        handler = new ResultHandler<T>(looper);
    }

    @Override
    public synchronized void a(HealthResultHolder.ResultListener<T> listener) {
        this.listener = listener;
        deliver();
    }

    @Override
    public synchronized void onResult(T result) {
        this.result = result;
        deliver();
    }

    private void deliver() {
        if (listener != null && result != null) {
            handler.postResult(listener, result);
            listener = null;
        }
    }

    protected void onCancel() {
    }
}
