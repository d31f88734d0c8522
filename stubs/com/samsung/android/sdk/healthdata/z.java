/*
 * Stands in for the device health SDK's device-manager proxy (the SDK is not served): each call is sent with the code
 * and layout the repo's IDeviceManager stub reads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class z implements IDeviceManager {
    private static final String DESCRIPTOR = "com.samsung.android.sdk.healthdata.IDeviceManager";
    private final IBinder binder;

    z(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** Sends code with up to two strings (null: not written) and, when option >= 0, an int; returns the reply. */
    private Parcel call(int code, String first, String second, int option) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(DESCRIPTOR);
            if (first != null) {
                parcel.writeString(first);
            }
            if (second != null) {
                parcel.writeString(second);
            }
            if (option >= 0) {
                parcel.writeInt(option);
            }
            binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } finally {
            parcel.recycle();
        }
    }

    private HealthDevice device(int code, String query) throws RemoteException {
        Parcel reply = call(code, query, null, -1);
        try {
            return reply.readInt() != 0 ? HealthDevice.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public HealthDevice a() throws RemoteException {
        return device(1, null);
    }

    @Override
    public HealthDevice a(String query) throws RemoteException {
        return device(3, query);
    }

    @Override
    public HealthDevice b(String query) throws RemoteException {
        return device(4, query);
    }

    @Override
    public HealthDevice c(String query) throws RemoteException {
        return device(7, query);
    }

    @Override
    public String a(HealthDevice device) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(DESCRIPTOR);
            if (device != null) {
                parcel.writeInt(1);
                device.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            binder.transact(5, parcel, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public List<HealthDevice> b() throws RemoteException {
        Parcel reply = call(2, null, null, -1);
        try {
            return reply.createTypedArrayList(HealthDevice.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public List<String> a(String query, int option) throws RemoteException {
        Parcel reply = call(8, query, null, option);
        try {
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean a(String first, String second) throws RemoteException {
        Parcel reply = call(6, first, second, -1);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }
}
