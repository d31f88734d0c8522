/*
 * Takes one unparceled result; the Binder result receivers call it once and then drop it.
 */
package com.samsung.android.sdk.internal.healthdata;

import com.samsung.android.sdk.healthdata.HealthResultHolder;

public interface RemoteResultListener<T extends HealthResultHolder.BaseResult>
{
    public void onResult(T result);
}
