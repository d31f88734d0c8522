/*
 * Hands results to a listener on a chosen Looper's thread, the main looper by default: postResult
 * packs the listener and result into a message with what 1, and handleMessage unpacks it and
 * delivers the result.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.samsung.android.sdk.healthdata.HealthResultHolder;

final class ResultHandler<T extends HealthResultHolder.BaseResult> extends Handler
{
    public ResultHandler() {
        this(Looper.getMainLooper());
    }

    public ResultHandler(Looper looper) {
        super(looper);
    }

    public final void postResult(HealthResultHolder.ResultListener<T> listener, T result) {
        // The Pair is untyped, so handleMessage casts both parts back.
        sendMessage(obtainMessage(1, new Pair(listener, result)));
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                // Messages with any other what value are ignored.
                return;
            case 1:
        }

        Pair pair = (Pair)message.obj;
        HealthResultHolder.ResultListener listener = (HealthResultHolder.ResultListener)pair.first;
        HealthResultHolder.BaseResult result = (HealthResultHolder.BaseResult)pair.second;

        // A null listener means the result is dropped without error.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
