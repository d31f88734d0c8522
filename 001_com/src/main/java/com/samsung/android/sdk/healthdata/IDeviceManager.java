/*
 * Declares a Binder interface whose calls return HealthDevice objects, lists of devices or of
 * strings, a string for a given device, or a boolean for two strings. It also declares the
 * server-side Stub that unpacks each call. Stub.a turns an IBinder into an IDeviceManager.
 * onTransact maps each numeric transaction code to one interface method, reading arguments from
 * the request Parcel and writing the result to the reply. A caller must write the interface token
 * first and then the arguments in exactly the order onTransact reads them; otherwise
 * enforceInterface throws or the reads misalign.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface served by IDeviceManager.Stub; every method may throw RemoteException when the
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

    public static abstract class Stub extends Binder
        implements IDeviceManager
    {

        /**
         * Returns null for a null binder. Returns the object itself when queryLocalInterface finds
         * an IDeviceManager registered under this descriptor in the same process, so calls skip
         * parceling. Otherwise it wraps the binder in a new z.
         */
        public static IDeviceManager a(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
            if(iinterface != null && (iinterface instanceof IDeviceManager))
                return (IDeviceManager)iinterface;
            else
                return new z(ibinder);
        }

        /**
         * Every handled case checks the interface token first and writes the no-exception header
         * before any result, so the caller's readException sees a well-formed reply. Returning
         * true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            // Code 4 calls b(String). A non-null device is written after a 1 flag with write flag
            // 1 (PARCELABLE_WRITE_RETURN_VALUE); a null one is written as a lone 0.
            case 4:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                HealthDevice device = b(parcel.readString());
                reply.writeNoException();
                if(device != null)
                {
                    reply.writeInt(1);
                    device.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case 5:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                HealthDevice device;
                // A 0 flag means the caller sent no device, so a(HealthDevice) receives null;
                // otherwise the device is rebuilt through HealthDevice.CREATOR.
                if(parcel.readInt() != 0)
                    device = HealthDevice.CREATOR.createFromParcel(parcel);
                else
                    device = null;
                String key = a(device);
                reply.writeNoException();
                // writeString marks a null string distinctly, so the caller can tell null apart
                // from an empty string.
                reply.writeString(key);
                return true;
            }

            // Code 2 sends b()'s list through writeTypedList, which writes a count and then each
            // device; a null list is written as count -1.
            case 2:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                List<HealthDevice> list = b();
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }

            // Codes 3, 7 and 1 use the same nullable-device reply layout as code 4 and differ only
            // in which method they call.
            case 3:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                HealthDevice device = a(parcel.readString());
                reply.writeNoException();
                if(device != null)
                {
                    reply.writeInt(1);
                    device.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case 7:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                HealthDevice device = c(parcel.readString());
                reply.writeNoException();
                if(device != null)
                {
                    reply.writeInt(1);
                    device.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            case 6:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                boolean permitted = a(parcel.readString(), parcel.readString());
                reply.writeNoException();
                // The boolean travels as an int, 1 for true and 0 for false.
                int result;
                if(permitted)
                    result = 1;
                else
                    result = 0;
                reply.writeInt(result);
                return true;
            }

            case 8:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                // The string is read before the int, so the caller must write the string first and
                // the int second.
                String query = parcel.readString();
                int option = parcel.readInt();
                List<String> list = a(query, option);
                reply.writeNoException();
                reply.writeStringList(list);
                return true;
            }

            case 1:
            {
                parcel.enforceInterface("com.samsung.android.sdk.healthdata.IDeviceManager");
                HealthDevice device = a();
                reply.writeNoException();
                if(device != null)
                {
                    reply.writeInt(1);
                    device.writeToParcel(reply, 1);
                } else
                {
                    reply.writeInt(0);
                }
                return true;
            }

            // Interface descriptor query
            case INTERFACE_TRANSACTION:
                reply.writeString("com.samsung.android.sdk.healthdata.IDeviceManager");
                return true;
            }
            // Any other code goes to Binder.onTransact, which returns false for codes it does not
            // handle.
            return super.onTransact(code, parcel, reply, flags);
        }
    }
}
