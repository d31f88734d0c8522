package com.alipay.mobile.logmonitor.analysis.traffic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TrafficRecord from a parcel by reading url, source, bytes received and bytes sent in
 * the order writeToParcel writes them, and marks the result in use; newArray returns an empty
 * array of the requested size.
 */
final class TrafficRecordCreator implements Parcelable.Creator<TrafficRecord> {
    @Override
    public final TrafficRecord createFromParcel(Parcel in) {
        TrafficRecord trafficRecord = new TrafficRecord();
        trafficRecord.reset();
        trafficRecord.url = in.readString();
        trafficRecord.source = in.readString();
        trafficRecord.bytesReceived = in.readLong();
        trafficRecord.bytesSent = in.readLong();
        trafficRecord.inUse = true;
        return trafficRecord;
    }

    @Override
    public final TrafficRecord[] newArray(int size) {
        return new TrafficRecord[size];
    }
}
