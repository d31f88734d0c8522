/*
 * Stands in for the device health SDK's device record (the SDK is not served): a device known to the health service,
 * by its uuid, parcelled as the repo's IDeviceManager stub and creator u expect.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthDevice implements Parcelable {
    public static final Parcelable.Creator<HealthDevice> CREATOR = new u();
    final String uuid;

    HealthDevice(Parcel parcel, byte unused) {
        uuid = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uuid);
    }
}
