/*
 * Links a ForwardAsync receiver to a new ForwardResultHolder on the given looper, making the
 * holder its listener so forwarded results reach it.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthResultHolder;

public final class IpcUtil
{
    public static <T extends HealthResultHolder.BaseResult> HealthResultHolder<T> createResultHolder(HealthResultReceiver.ForwardAsync async, Looper looper) {
        ForwardResultHolder holder = new ForwardResultHolder(looper, async);

        async.listener = holder;
        return holder;
    }
}
