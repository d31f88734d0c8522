/*
 * Rebuilds HealthDataResolver.AggregateResult objects from a Parcel through its Parcel constructor
 * and supplies arrays of the requested size for Parcel array reads.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

final class l
    implements Parcelable.Creator<HealthDataResolver.AggregateResult>
{

    @Override
    public final HealthDataResolver.AggregateResult createFromParcel(Parcel parcel)
    {
        return new HealthDataResolver.AggregateResult(parcel, (byte)0);
    }

    @Override
    public final HealthDataResolver.AggregateResult[] newArray(int size)
    {
        return new HealthDataResolver.AggregateResult[size];
    }
}
