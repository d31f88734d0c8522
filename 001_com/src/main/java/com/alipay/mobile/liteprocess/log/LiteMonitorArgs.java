/*
 * Carries the fields of a monitor log record across processes as a Parcelable. writeToParcel and
 * the Parcel constructor walk the fields in one fixed order, and CREATOR uses that constructor to
 * rebuild an object on the receiving side. Both sides must keep the same sequence, because a
 * Parcel holds no field names.
 */
package com.alipay.mobile.liteprocess.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class LiteMonitorArgs implements Parcelable {

	public LiteMonitorArgs() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on
	 * only one side shifts every later read.
	 */
	protected LiteMonitorArgs(Parcel in) {
		exception = (Throwable) in.readSerializable();
		module = in.readString();
		int tmpExceptionId = in.readInt();
		// The value -1 stands for a null id, and any other value is an ordinal, so both processes
		// need the same ExceptionID declaration order.
		exceptionId = tmpExceptionId == -1 ? null : ExceptionID.values()[tmpExceptionId];
		exceptionMessage = in.readString();
		int exceptionExtrasSize = in.readInt();
		// Each map is stored as a count followed by that many key and value string pairs, so the
		// rebuilt maps are never null, even when the sender's field was.
		exceptionExtras = new HashMap<String, String>(exceptionExtrasSize);
		for (int i = 0; i < exceptionExtrasSize; i++) {
			String key = in.readString();
			String val = in.readString();
			exceptionExtras.put(key, val);
		}
		int tmpPerformanceId = in.readInt();
		performanceId = tmpPerformanceId == -1 ? null : PerformanceID.values()[tmpPerformanceId];
		performance = in.readParcelable(Performance.class.getClassLoader());
		int performanceExtraSize = in.readInt();
		performanceExtras = new HashMap<String, String>(performanceExtraSize);
		for (int i = 0; i < performanceExtraSize; i++) {
			String key = in.readString();
			String val = in.readString();
			performanceExtras.put(key, val);
		}
		appId = in.readString();
		appVersion = in.readString();
		userId = in.readString();
		deviceId = in.readString();
		processName = in.readString();
		packageName = in.readString();
		action = in.readString();
		cause = (Throwable) in.readSerializable();
		int bizSize = in.readInt();
		bizExtras = new HashMap<String, String>(bizSize);
		for (int i = 0; i < bizSize; i++) {
			String key = in.readString();
			String val = in.readString();
			bizExtras.put(key, val);
		}
		bizId = in.readString();
		bizName = in.readString();
		bizTag = in.readString();
		bizMessage = in.readString();
	}

	String module;

	ExceptionID exceptionId;

	String exceptionMessage;

	Map<String, String> exceptionExtras;

	PerformanceID performanceId;
	
	Performance performance;

	Map<String, String> performanceExtras;

	String appId;

	String appVersion;

	String userId;

	String deviceId;

	String processName;

	String packageName;

	String action;

	String bizId;

	String bizName;

	String bizTag;

	String bizMessage;
	
	Map<String, String> bizExtras;

	Throwable cause;
	
	Throwable exception;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(exception);
		dest.writeString(module);
		// For example, an ExceptionID with ordinal 3 is written as 3 and read back as
		// ExceptionID.values()[3], while null is written as -1.
		dest.writeInt(exceptionId == null ? -1 : exceptionId.ordinal());
		dest.writeString(exceptionMessage);
		// A null map is replaced in this object by an empty one and written as a count of 0 with
		// no pairs; the field remains non-null after the write.
		if (exceptionExtras == null) {
			exceptionExtras = new HashMap<String, String>();
		}
		// For example, the map {a=1, b=2} is written as 2, a, 1, b, 2, with the pairs in the map's
		// iteration order.
		dest.writeInt(exceptionExtras.size());
		for (Entry<String, String> entry : exceptionExtras.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		dest.writeInt(performanceId == null ? -1 : performanceId.ordinal());
		// Writes performance together with its class name, which the reader resolves through
		// Performance's class loader.
		dest.writeParcelable(performance, flags);
		if (performanceExtras == null) {
			performanceExtras = new HashMap<String, String>();
		}
		dest.writeInt(performanceExtras.size());
		for (Entry<String, String> entry : performanceExtras.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		dest.writeString(appId);
		dest.writeString(appVersion);
		dest.writeString(userId);
		dest.writeString(deviceId);
		dest.writeString(processName);
		dest.writeString(packageName);
		dest.writeString(action);
		dest.writeSerializable(cause);
		if (bizExtras == null) {
			bizExtras = new HashMap<String, String>();
		}
		dest.writeInt(bizExtras.size());
		for (Entry<String, String> entry : bizExtras.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
		dest.writeString(bizId);
		dest.writeString(bizName);
		dest.writeString(bizTag);
		dest.writeString(bizMessage);
	}

	public static final Parcelable.Creator<LiteMonitorArgs> CREATOR = new Parcelable.Creator<LiteMonitorArgs>() {
		@Override
		public LiteMonitorArgs createFromParcel(Parcel in) {
			return new LiteMonitorArgs(in);
		}

		@Override
		public LiteMonitorArgs[] newArray(int size) {
			return new LiteMonitorArgs[size];
		}
	};
}
