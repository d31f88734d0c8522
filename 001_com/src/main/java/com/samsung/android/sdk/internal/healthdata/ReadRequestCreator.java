/*
 * Rebuilds a ReadRequestImpl through its one-argument Parcel constructor; newArray allocates an
 * array of nulls of the requested size.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

final class ReadRequestCreator
    implements android.os.Parcelable.Creator<ReadRequestImpl>
{
    @Override
    public final ReadRequestImpl createFromParcel(Parcel parcel) {
        return new ReadRequestImpl(parcel);
    }

    @Override
    public final ReadRequestImpl[] newArray(int size) {
        return new ReadRequestImpl[size];
    }
}
