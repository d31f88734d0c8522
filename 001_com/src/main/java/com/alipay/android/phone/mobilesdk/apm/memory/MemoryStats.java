/*
 * Takes one snapshot of process memory: PSS, used memory and per-heap PSS, plus optional detailed
 * per-heap PSS. It also derives a usage ratio against a threshold that is computed once from the
 * device's large memory class. Only pss and the three detailed fields cross a Parcel, so an
 * instance rebuilt from a parcel has every other field at zero.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.LoggingUtil;

public class MemoryStats implements Parcelable {
    public static final Parcelable.Creator<MemoryStats> CREATOR = new MemoryStatsCreator();
    private static final long largeMemoryBytes;
    private static final long memoryThreshold;
    private static final String TAG = MemoryStats.class.getSimpleName();
    float usageRatio;
    long totalMemory;
    long pss;
    int totalPss;
    int dalvikPss;
    int nativePss;
    int otherPss;
    private int detailDalvikPss;
    private int detailNativePss;
    private int detailOtherPss;

    static {
        // This runs at class load and dereferences APMUtil.application, so that field must be set
        // before MemoryStats is first used. getLargeMemoryClass is in MB, so the stored value is
        // in KB; for example, 512 MB gives 524288 KB and a threshold of 524288 - 81920 = 442368.
        ActivityManager am = (ActivityManager) APMUtil.application.getSystemService("activity");
        long largeMemory = am.getLargeMemoryClass() * 1024L;
        largeMemoryBytes = largeMemory;
        // 81920 KB = 80 MB
        memoryThreshold = largeMemory - 81920L;
    }

    public MemoryStats(boolean detailed) {
        LoggerFactory.getTraceLogger().info(TAG, TAG + detailed);
        // A failure here leaves the remaining summary fields at zero, but the ratio below is still
        // computed from whatever pss holds.
        try {
            this.pss = Debug.getPss();
            this.totalMemory = APMUtil.getUsedMemory() / 1024L;
            Debug.MemoryInfo memoryInfo = APMUtil.getProcessMemoryInfo2(APMUtil.application);
            if (memoryInfo != null) {
                this.totalPss = memoryInfo.getTotalPss();
                this.dalvikPss = memoryInfo.dalvikPss;
                this.nativePss = memoryInfo.nativePss;
                this.otherPss = memoryInfo.otherPss;
            } else {
                this.totalPss = 0;
                this.dalvikPss = 0;
                this.nativePss = 0;
                this.otherPss = 0;
            }
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, TAG, t);
        }
        // This is the PSS above 80 MB divided by the threshold: pss 300000 KB against 442368 gives
        // 218080 / 442368, about 0.49. Below 80 MB the ratio is negative, and a zero threshold
        // leaves it at 0.
        if (memoryThreshold != 0L) {
            this.usageRatio = (float) (this.pss - 81920L) / memoryThreshold;
        }
        if (!detailed) {
            return;
        }
        try {
            Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
            // The detailed fields come from a separate, fresh Debug.getMemoryInfo call, not from
            // the summary taken above.
            Debug.getMemoryInfo(memInfo);
            this.detailDalvikPss = memInfo.dalvikPss;
            this.detailNativePss = memInfo.nativePss;
            this.detailOtherPss = memInfo.otherPss;
        } catch (Throwable t2) {
            LoggerFactory.getTraceLogger().error(TAG, TAG, t2);
        }
    }

    public static long getLargeMemoryBytes() {
        return largeMemoryBytes;
    }

    private MemoryStats(Parcel parcel) {
        if (parcel != null) {
            LoggerFactory.getTraceLogger().info(TAG, "readFromParcel");
            // The read order must match writeToParcel: one long, then three ints.
            this.pss = parcel.readLong();
            this.detailDalvikPss = parcel.readInt();
            this.detailNativePss = parcel.readInt();
            this.detailOtherPss = parcel.readInt();
        }
    }

    /**
     * The byte argument is ignored; it only gives MemoryStatsCreator a package-visible route to
     * the private constructor.
     */
    MemoryStats(Parcel parcel, byte b) {
        this(parcel);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public String toString() {
        // The values are joined by commas in a fixed order, with the 80 MB offset written as a
        // literal between the large memory value and the threshold.
        return LoggingUtil.concatArray(",", Long.valueOf(largeMemoryBytes), 81920L, Long.valueOf(memoryThreshold), Float.valueOf(this.usageRatio), Long.valueOf(this.pss), Integer.valueOf(this.detailDalvikPss), Integer.valueOf(this.detailNativePss), Integer.valueOf(this.detailOtherPss));
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null) {
            return;
        }
        LoggerFactory.getTraceLogger().info(TAG, "writeToParcel");
        parcel.writeLong(this.pss);
        parcel.writeInt(this.detailDalvikPss);
        parcel.writeInt(this.detailNativePss);
        parcel.writeInt(this.detailOtherPss);
    }
}
