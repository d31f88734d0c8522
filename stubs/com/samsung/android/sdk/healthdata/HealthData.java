/*
 * Stands in for the device health SDK's data record (the SDK is not served): one record's values, parcelled as the
 * repo's creator a and UpdateRequestImpl expect.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class HealthData implements Parcelable {
    public static final Parcelable.Creator<HealthData> CREATOR = new a();
    final Bundle values;

    HealthData(Parcel parcel, byte unused) {
        values = parcel.readBundle(HealthData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(values);
    }
}
