/*
 * Rebuilds an AggregateRequestImpl from a Parcel through its two-argument constructor, passing a
 * zero byte; newArray only allocates an array of nulls of the requested size.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

final class AggregateRequestCreator
    implements android.os.Parcelable.Creator<AggregateRequestImpl>
{
    @Override
    public final AggregateRequestImpl createFromParcel(Parcel parcel) {
        return new AggregateRequestImpl(parcel, (byte)0);
    }

    @Override
    public final AggregateRequestImpl[] newArray(int size) {
        return new AggregateRequestImpl[size];
    }
}
