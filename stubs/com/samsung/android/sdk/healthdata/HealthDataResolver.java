/*
 * Stands in for the device health SDK's data resolver (the SDK is not served): builds read requests with filters and
 * answers reads for a connected store. The device's record store is not reachable here, so a read of a connected
 * store answers with no rows; an unconnected store refuses the read.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.internal.database.BulkCursorDescriptor;
import com.samsung.android.sdk.internal.healthdata.HealthResultHolderImpl;
import com.samsung.android.sdk.internal.healthdata.ReadRequestImpl;

import java.util.ArrayList;
import java.util.List;

public class HealthDataResolver {
    private final HealthDataStore store;

    public HealthDataResolver(HealthDataStore store) {
        this.store = store;
    }

    /** Sends a read; the result reaches the holder's listener on the main thread. */
    public HealthResultHolder<ReadResult> a(ReadRequestImpl request) {
        if (store.i == null) {
            throw new IllegalStateException("The health data service is not connected");
        }
        HealthResultHolderImpl<ReadResult> holder = new HealthResultHolderImpl<ReadResult>(Looper.getMainLooper());
        holder.onResult(new ReadResult(1, null));
        return holder;
    }

    /** A read's rows: a + b, rows as a cursor descriptor (null: none) and whether it was turned into a cursor. */
    public static class ReadResult extends HealthResultHolder.BaseResult {
        public BulkCursorDescriptor a;
        public boolean b;

        ReadResult(int status, BulkCursorDescriptor rows) {
            super(status);
            a = rows;
        }

        ReadResult(Parcel parcel, byte unused) {
            this(parcel.readInt(), null);
        }
    }

    public static class AggregateResult extends HealthResultHolder.BaseResult {
        AggregateResult(Parcel parcel, byte unused) {
            super(parcel.readInt());
        }
    }

    public enum SortOrder {
        ASC, DESC;

        public String a() {
            return name();
        }
    }

    /** A condition on a property: a comparison with a value, or two conditions that must both hold. */
    public static class Filter implements Parcelable {
        public static final Parcelable.Creator<Filter> CREATOR = new m();
        final ParcelType type;
        final String property;
        final String operator;
        final Long value;
        final Filter left;
        final Filter right;

        private Filter(ParcelType type, String property, String operator, Long value, Filter left, Filter right) {
            this.type = type;
            this.property = property;
            this.operator = operator;
            this.value = value;
            this.left = left;
            this.right = right;
        }

        /** Both filters. */
        public static Filter a(Filter left, Filter right) {
            return new Filter(ParcelType.AND, null, null, null, left, right);
        }

        /** property <= value. */
        public static Filter a(String property, Long value) {
            return new Filter(ParcelType.COMPARISON, property, "<=", value, null, null);
        }

        /** property >= value. */
        public static Filter b(String property, Long value) {
            return new Filter(ParcelType.COMPARISON, property, ">=", value, null, null);
        }

        /** Reads the filter that starts at the parcel's position (its type marker first). */
        static Filter fromParcel(ParcelType type, Parcel parcel) {
            parcel.readParcelable(ParcelType.class.getClassLoader());
            if (type == ParcelType.AND) {
                Filter left = parcel.readParcelable(Filter.class.getClassLoader());
                Filter right = parcel.readParcelable(Filter.class.getClassLoader());
                return a(left, right);
            }
            String property = parcel.readString();
            String operator = parcel.readString();
            long value = parcel.readLong();
            return new Filter(type, property, operator, value, null, null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(type, flags);
            if (type == ParcelType.AND) {
                parcel.writeParcelable(left, flags);
                parcel.writeParcelable(right, flags);
            } else {
                parcel.writeString(property);
                parcel.writeString(operator);
                parcel.writeLong(value);
            }
        }

        public enum ParcelType implements Parcelable {
            COMPARISON, AND;

            public static final Parcelable.Creator<ParcelType> CREATOR = new n();

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(ordinal());
            }
        }
    }

    public interface ReadRequest {
        /** Fields of a read: a type, b package, c filter, d/e sort, f device uuids, g/h/p times (q, r: set), i/j/k paging, l properties, m aliases, n/o errors. */
        class Builder {
            public String a;
            public String b;
            public Filter c;
            public String d;
            public SortOrder e;
            public List<String> f;
            public long g;
            public long h;
            public int i;
            public int j;
            public int k;
            public String[] l;
            public List<ReadRequestImpl.Projection> m = new ArrayList<ReadRequestImpl.Projection>();
            public String n;
            public String o;
            public long p;
            public boolean q;
            public boolean r;
        }
    }
}
