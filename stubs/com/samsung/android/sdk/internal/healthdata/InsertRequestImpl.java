/*
 * Stands in for the device health SDK's InsertRequest (the SDK is not served): the data type it applies to, parcelled as
 * the repo's creator expects.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

public final class InsertRequestImpl implements Parcelable {
    public static final Parcelable.Creator<InsertRequestImpl> CREATOR = new InsertRequestCreator();
    final String dataType;

    InsertRequestImpl(Parcel parcel, byte unused) {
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
