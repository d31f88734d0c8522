/*
 * Rebuilds HealthDataResolver.ReadResult objects from a Parcel through its Parcel constructor and
 * makes arrays of the requested size for Parcel array reads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class o
    implements Parcelable.Creator<HealthDataResolver.ReadResult>
{

    @Override
    public final HealthDataResolver.ReadResult createFromParcel(Parcel parcel)
    {
        return new HealthDataResolver.ReadResult(parcel, (byte)0);
    }

    @Override
    public final HealthDataResolver.ReadResult[] newArray(int size)
    {
        return new HealthDataResolver.ReadResult[size];
    }
}
