/*
 * Parcelable record of one intercepted call: which HookedPoint fired, plus a tag, detail text,
 * timestamp, count, thread name, and stack, caller, argument and result text. writeToParcel and
 * the package-private Parcel constructor, reached through HookedStatsCreator, must handle the same
 * ten fields in the same order, because a Parcel carries no field names.
 */
package com.alipay.android.phone.mobilesdk.apm.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;

public class HookedStats implements Parcelable {
    public String detail;
	public String stackInfo;
	public int count;
	public long timestamp;
	public String callerInfo;
	public String argsInfo;
	public String resultInfo;
    protected String tag;
    protected HookedPoint hookedPoint;
    public String threadName;

	public static final Parcelable.Creator<HookedStats> CREATOR = new HookedStatsCreator();

    /**
     * A null parcel leaves every field at its default, including a null hookedPoint.
     */
    HookedStats(Parcel source) {
        if (null != source) {
            LoggerFactory.getTraceLogger().info(this.getClass().getSimpleName(), "readFromParcel");

            // valueOf throws if the string names no HookedPoint constant.
            hookedPoint = HookedPoint.valueOf(source.readString());
            tag = source.readString();
            detail = source.readString();
            timestamp = source.readLong();
            count = source.readInt();
            threadName = source.readString();
            stackInfo = source.readString();
            callerInfo = source.readString();
            argsInfo = source.readString();
            resultInfo = source.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Tab-separated fields, in the same order as the parcel layout.
        return LoggingUtil.concatArray("\t", "",
                hookedPoint, tag, detail, timestamp, count, threadName, stackInfo, callerInfo, argsInfo, resultInfo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (null == dest) {
            return;
        }

        // Needs a non-null hookedPoint, which a record built from a null parcel does not have.
        String hookPoint = hookedPoint.name();

        LoggerFactory.getTraceLogger().info(this.getClass().getSimpleName(), "writeToParcel");

        dest.writeString(hookPoint);
        dest.writeString(tag);
        dest.writeString(detail);
        dest.writeLong(timestamp);
        dest.writeInt(count);
        dest.writeString(threadName);
        dest.writeString(stackInfo);
        dest.writeString(callerInfo);
        dest.writeString(argsInfo);
        dest.writeString(resultInfo);
    }

}
