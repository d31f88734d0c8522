package com.samsung.android.sdk.healthdata;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface served by IDeviceManager$Stub; every method may throw RemoteException when the
 * remote process fails or dies.
 */
public interface IDeviceManager extends IInterface
{
    HealthDevice a()
        throws RemoteException;

    HealthDevice a(String query)
        throws RemoteException;

    String a(HealthDevice device)
        throws RemoteException;

    List<String> a(String query, int option)
        throws RemoteException;

    boolean a(String first, String second)
        throws RemoteException;

    HealthDevice b(String query)
        throws RemoteException;

    List<HealthDevice> b()
        throws RemoteException;

    HealthDevice c(String query)
        throws RemoteException;
}
