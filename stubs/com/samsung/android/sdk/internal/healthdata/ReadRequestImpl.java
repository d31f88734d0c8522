/*
 * Stands in for the device health SDK's read request (the SDK is not served): what to read (type, filter, properties
 * or aliases, devices, sort, time window, paging), parcelled as the repo's creators expect.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.healthdata.HealthDataResolver;

import java.util.ArrayList;
import java.util.List;

public final class ReadRequestImpl implements Parcelable {
    public static final Parcelable.Creator<ReadRequestImpl> CREATOR = new ReadRequestCreator();
    final String dataType;
    final String packageName;
    final HealthDataResolver.Filter filter;
    final List<Projection> projections;
    final List<String> deviceUuids;
    final byte allProperties;
    final String sortOrder;
    final long timeBegin;
    final long timeBefore;
    final int offset;
    final int count;
    final long timeAfter;

    public ReadRequestImpl(String dataType, String packageName, HealthDataResolver.Filter filter, List<Projection> projections,
            List<String> deviceUuids, byte allProperties, String sortOrder, long timeBegin, long timeBefore, int offset,
            int count, long timeAfter) {
        this.dataType = dataType;
        this.packageName = packageName;
        this.filter = filter;
        this.projections = projections;
        this.deviceUuids = deviceUuids;
        this.allProperties = allProperties;
        this.sortOrder = sortOrder;
        this.timeBegin = timeBegin;
        this.timeBefore = timeBefore;
        this.offset = offset;
        this.count = count;
        this.timeAfter = timeAfter;
    }

    ReadRequestImpl(Parcel parcel) {
        this(parcel.readString(), parcel.readString(),
                parcel.<HealthDataResolver.Filter>readParcelable(HealthDataResolver.Filter.class.getClassLoader()),
                parcel.createTypedArrayList(Projection.CREATOR), parcel.createStringArrayList(), parcel.readByte(),
                parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(dataType);
        parcel.writeString(packageName);
        parcel.writeParcelable(filter, flags);
        parcel.writeTypedList(projections);
        parcel.writeStringList(deviceUuids);
        parcel.writeByte(allProperties);
        parcel.writeString(sortOrder);
        parcel.writeLong(timeBegin);
        parcel.writeLong(timeBefore);
        parcel.writeInt(offset);
        parcel.writeInt(count);
        parcel.writeLong(timeAfter);
    }

    /** A property to read: a, its name, and b, its alias. */
    public static final class Projection implements Parcelable {
        public static final Parcelable.Creator<Projection> CREATOR = new ProjectionCreator();
        public final String a;
        public final String b;

        public Projection(String property) {
            a = property;
            b = null;
        }

        Projection(Parcel parcel) {
            a = parcel.readString();
            b = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(a);
            parcel.writeString(b);
        }
    }
}
