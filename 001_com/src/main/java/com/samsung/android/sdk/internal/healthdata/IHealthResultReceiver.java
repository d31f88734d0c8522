package com.samsung.android.sdk.internal.healthdata;

import android.os.Bundle;
import android.os.IInterface;

public interface IHealthResultReceiver extends IInterface
{
    /**
     * Called with a result code and a bundle that holds the result.
     */
    void onResult(int code, Bundle bundle);
}
