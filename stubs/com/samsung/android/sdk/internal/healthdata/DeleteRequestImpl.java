/*
 * Stands in for the device health SDK's DeleteRequest (the SDK is not served): the data type it applies to, parcelled as
 * the repo's creator expects.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeleteRequestImpl implements Parcelable {
    public static final Parcelable.Creator<DeleteRequestImpl> CREATOR = new DeleteRequestCreator();
    final String dataType;

    DeleteRequestImpl(Parcel parcel, byte unused) {
        dataType = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(dataType);
    }
}
