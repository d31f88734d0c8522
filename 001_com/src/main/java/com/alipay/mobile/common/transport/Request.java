package com.alipay.mobile.common.transport;

/**
 * A request handed to a Transport; the callback, when set, hears of its progress and end.
 */
public abstract class Request {

    private TransportCallback mCallback;
    private volatile boolean mCanceled;

    public void setTransportCallback(TransportCallback callback) {
        this.mCallback = callback;
    }

    public TransportCallback getCallback() {
        return mCallback;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
