/*
 * Rebuilds an UpdateRequestImpl through its Parcel constructor, which reads fields in the order
 * writeToParcel writes them; newArray only allocates an array of nulls.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

final class UpdateRequestCreator
    implements android.os.Parcelable.Creator<UpdateRequestImpl>
{
    @Override
    public final UpdateRequestImpl createFromParcel(Parcel parcel) {
        return new UpdateRequestImpl(parcel);
    }

    @Override
    public final UpdateRequestImpl[] newArray(int size) {
        return new UpdateRequestImpl[size];
    }
}
