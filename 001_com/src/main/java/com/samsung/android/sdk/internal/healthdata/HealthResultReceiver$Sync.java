package com.samsung.android.sdk.internal.healthdata;

import android.os.Bundle;
import android.os.Parcel;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

/**
 * Receiver that carries its result inside the parcel instead of through a callback.
 */
public class HealthResultReceiver$Sync extends HealthResultReceiver
{
    private final Bundle resultBundle;
    private final int resultType;
    private final int resultCode;

    private HealthResultReceiver$Sync(Parcel parcel) {
        super(parcel, (byte)0);
        ClassLoader classLoader;

        // The binder and kind slots are skipped, since Sync always writes null and 1 there.
        parcel.readStrongBinder();
        parcel.readInt();
        resultCode = parcel.readInt();
        resultType = parcel.readInt();
        switch (resultType) {
            case 1:
                classLoader = HealthDataResolver.ReadResult.class.getClassLoader();
                break;

            case 2:
                classLoader = HealthDataResolver.AggregateResult.class.getClassLoader();
                break;

            case 3:
                classLoader = HealthPermissionManager.PermissionResult.class.getClassLoader();
                break;

            default:
                classLoader = HealthResultHolder.BaseResult.class.getClassLoader();
        }

        // The class loader must match resultType, or the result parcelable inside the bundle
        // cannot be rebuilt.
        resultBundle = parcel.readBundle(classLoader);
        parcel.readParcelable(classLoader);
    }

    HealthResultReceiver$Sync(Parcel parcel, byte unused) {
        this(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Slot order must match Async, so the creator finds the kind at the same offset.
        parcel.writeStrongBinder(null);
        parcel.writeInt(1);
        parcel.writeInt(resultCode);
        parcel.writeInt(resultType);
        parcel.writeBundle(resultBundle);
        parcel.writeParcelable(null, 0);
    }
}
