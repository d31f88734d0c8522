/*
 * Carries one traffic sample, made of a url, a source label and the byte counts received and sent,
 * and can be passed between processes as a Parcelable.
 */
package com.alipay.mobile.logmonitor.analysis.traffic;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficRecord implements Parcelable {
    public String url;
    public String source;
    public long bytesReceived;
    public long bytesSent;
    /**
     * Not written to the parcel; create and the creator both set it to true.
     */
    boolean inUse;

    TrafficRecord() {
    }

    /**
     * Clears the fields with reset first, then fills them and marks the record in use.
     */
    static public TrafficRecord create(String url, String source, long bytesReceived, long bytesSent) {
        TrafficRecord trafficRecord = new TrafficRecord();
        trafficRecord.reset();
        trafficRecord.url = url;
        trafficRecord.source = source;
        trafficRecord.bytesReceived = bytesReceived;
        trafficRecord.bytesSent = bytesSent;
        trafficRecord.inUse = true;
        return trafficRecord;
    }


    public final void reset() {
        inUse = false;
        url = null;
        source = null;
        bytesReceived = 0L;
        bytesSent = 0L;
    }

    public static final Parcelable.Creator<TrafficRecord> CREATOR = new TrafficRecordCreator();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(", ").append(source);
        sb.append(", ").append(bytesReceived);
        sb.append(", ").append(bytesSent);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(source);
        dest.writeLong(bytesReceived);
        dest.writeLong(bytesSent);
    }
}
