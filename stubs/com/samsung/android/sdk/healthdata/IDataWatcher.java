/*
 * Stands in for the device health service's IDataWatcher binder (the SDK is not served): only the lookup the repo's proxy aa
 * calls; no member of it is used.
 */
package com.samsung.android.sdk.healthdata;

import android.os.IBinder;
import android.os.IInterface;

public interface IDataWatcher extends IInterface {

    abstract class Stub {
        public static IDataWatcher a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.samsung.android.sdk.healthdata.IDataWatcher");
            if (local instanceof IDataWatcher) {
                return (IDataWatcher) local;
            }
            return new IDataWatcher() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
