/*
 * Rebuilds a DeleteRequestImpl from a Parcel through its two-argument constructor, passing a zero
 * byte; newArray allocates an array of nulls of the given size.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

final class DeleteRequestCreator
    implements android.os.Parcelable.Creator<DeleteRequestImpl>
{
    @Override
    public final DeleteRequestImpl createFromParcel(Parcel parcel) {
        return new DeleteRequestImpl(parcel, (byte)0);
    }

    @Override
    public final DeleteRequestImpl[] newArray(int size) {
        return new DeleteRequestImpl[size];
    }
}
