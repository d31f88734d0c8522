/*
 * Stands in for the device health service's binder interface (the SDK is not served), as the repo's proxy aa
 * implements it, with the Stub lookup that the repo's connection code calls.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.samsung.android.sdk.internal.healthdata.HealthResultReceiver;

public interface IHealth extends IInterface {
    Intent a(String name, HealthResultReceiver receiver, Bundle bundle) throws RemoteException;

    Bundle a() throws RemoteException;

    Bundle a(String name) throws RemoteException;

    Bundle a(String packageName, int clientVersion) throws RemoteException;

    Bundle a(String name, Bundle bundle) throws RemoteException;

    HealthResultReceiver a(long value) throws RemoteException;

    HealthResultReceiver a(Bundle bundle) throws RemoteException;

    void a(String name, HealthResultReceiver receiver, long value) throws RemoteException;

    Bundle b(Bundle bundle) throws RemoteException;

    IDeviceManager b() throws RemoteException;

    Bundle c(Bundle bundle) throws RemoteException;

    IDataResolver c() throws RemoteException;

    IDataWatcher d() throws RemoteException;

    boolean e() throws RemoteException;

    abstract class Stub {
        public static IHealth a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.samsung.android.sdk.healthdata.IHealth");
            if (local instanceof IHealth) {
                return (IHealth) local;
            }
            return new aa(binder);
        }
    }
}
