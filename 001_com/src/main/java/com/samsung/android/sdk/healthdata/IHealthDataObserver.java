package com.samsung.android.sdk.healthdata;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface a remote side invokes with a single string value.
 */
public interface IHealthDataObserver extends IInterface
{
    void a(String value)
        throws RemoteException;
}
