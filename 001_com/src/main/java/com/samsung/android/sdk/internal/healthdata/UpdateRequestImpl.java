/*
 * Parcelable request holding a data type string, a HealthData, a Filter and a list of field names.
 * The Parcel constructor and writeToParcel use the same order (type, data, filter, field list), so
 * changing one requires the same change in the other.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;

import java.util.ArrayList;
import java.util.List;

public final class UpdateRequestImpl
    implements Parcelable
{
    public static final Parcelable.Creator<UpdateRequestImpl> CREATOR = new UpdateRequestCreator();
    private final HealthData data;
    private final String dataType;
    private final HealthDataResolver.Filter filter;
    private List<String> updatedFields;

    public UpdateRequestImpl(Parcel parcel) {
        updatedFields = null;
        dataType = parcel.readString();
        data = (HealthData)parcel.readParcelable(HealthData.class.getClassLoader());
        filter = (HealthDataResolver.Filter)parcel.readParcelable(HealthDataResolver.Filter.class.getClassLoader());
        // A fresh list is needed because readStringList fills an existing list rather than
        // returning one.
        updatedFields = new ArrayList<>();
        parcel.readStringList(updatedFields);
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(dataType);
        // Each parcelable is read back with its own class's class loader.
        parcel.writeParcelable(data, 0);
        parcel.writeParcelable(filter, 0);
        parcel.writeStringList(updatedFields);
    }
}
