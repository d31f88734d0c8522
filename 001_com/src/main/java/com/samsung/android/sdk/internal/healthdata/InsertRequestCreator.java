/*
 * Rebuilds an InsertRequestImpl from a Parcel through its two-argument constructor with a zero
 * byte; newArray returns an array of nulls of the given length.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

final class InsertRequestCreator
    implements android.os.Parcelable.Creator<InsertRequestImpl>
{
    @Override
    public final InsertRequestImpl createFromParcel(Parcel parcel) {
        return new InsertRequestImpl(parcel, (byte)0);
    }

    @Override
    public final InsertRequestImpl[] newArray(int size) {
        return new InsertRequestImpl[size];
    }
}
