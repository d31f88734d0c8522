/*
 * Stands in for the device health SDK's aggregate request (the SDK is not served): the data type, the aggregate
 * functions (pairs), the groupings by property and by time, parcelled as the repo's creators expect.
 */
package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class AggregateRequestImpl implements Parcelable {
    public static final Parcelable.Creator<AggregateRequestImpl> CREATOR = new AggregateRequestCreator();
    final String dataType;
    final List<AggregatePair> pairs;
    final List<Group> groups;
    final TimeGroup timeGroup;

    AggregateRequestImpl(Parcel parcel, byte unused) {
        dataType = parcel.readString();
        pairs = parcel.createTypedArrayList(AggregatePair.CREATOR);
        groups = parcel.createTypedArrayList(Group.CREATOR);
        timeGroup = parcel.readParcelable(TimeGroup.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(dataType);
        parcel.writeTypedList(pairs);
        parcel.writeTypedList(groups);
        parcel.writeParcelable(timeGroup, flags);
    }

    /** Function, property and alias of one aggregate value. */
    public static final class AggregatePair extends Named {
        public static final Parcelable.Creator<AggregatePair> CREATOR = new AggregatePairCreator();

        AggregatePair(Parcel parcel) {
            super(parcel);
        }
    }

    /** A grouping by property, with its alias. */
    public static final class Group extends Named {
        public static final Parcelable.Creator<Group> CREATOR = new GroupCreator();

        Group(Parcel parcel) {
            super(parcel);
        }
    }

    /** A grouping by time unit of a time property, with its alias. */
    public static final class TimeGroup extends Named {
        public static final Parcelable.Creator<TimeGroup> CREATOR = new TimeGroupCreator();

        TimeGroup(Parcel parcel) {
            super(parcel);
        }
    }

    abstract static class Named implements Parcelable {
        final String kind;
        final String property;
        final String alias;

        Named(Parcel parcel) {
            kind = parcel.readString();
            property = parcel.readString();
            alias = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(kind);
            parcel.writeString(property);
            parcel.writeString(alias);
        }
    }
}
