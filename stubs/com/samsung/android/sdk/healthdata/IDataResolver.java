/*
 * Stands in for the device health service's IDataResolver binder (the SDK is not served): only the lookup the repo's proxy aa
 * calls; no member of it is used.
 */
package com.samsung.android.sdk.healthdata;

import android.os.IBinder;
import android.os.IInterface;

public interface IDataResolver extends IInterface {

    abstract class Stub {
        public static IDataResolver a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.samsung.android.sdk.healthdata.IDataResolver");
            if (local instanceof IDataResolver) {
                return (IDataResolver) local;
            }
            return new IDataResolver() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
