package com.samsung.android.sdk.internal.healthdata;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote interface that lets the other side attach a result receiver under an id.
 */
public interface ICallbackRegister extends IInterface
{
    void registerReceiver(int id, IHealthResultReceiver receiver) throws RemoteException;

    void unregisterReceiver(int id) throws RemoteException;
}
