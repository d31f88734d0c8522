/*
 * Takes a one-time snapshot of this process's memory use and turns it into a health score between
 * 0 and 1, and can be passed across processes as a Parcelable. The constructor reads available
 * memory and the PSS figures. It then scores how far total PSS runs past a fixed threshold,
 * relative to a budget worked out once in the static block from the device's large memory class.
 * writeToParcel and readFromParcel must keep the same field order so that CREATOR rebuilds an
 * equal copy.
 */
package com.alipay.android.phone.mobilesdk.apm.memory;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.android.phone.mobilesdk.apm.util.APMUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.tools.MemoryUtil;
import com.alipay.mobile.monitor.util.MonitorUtils;

public class MemoryStats implements Parcelable {
    /**
     * Large memory class from ActivityManager, converted to KB.
     */
    private static final long largeMemoryKb;
    /**
     * KB of PSS allowed above the threshold before the score reaches 0.
     */
    private static final long memoryBudget;
    /**
     * Threshold in bytes; the code always divides it by 1024, which gives 163840 KB.
     */
    private static final long AVAIL_MEMORY_THRESHOLD = 167772160;
    public static final Parcelable.Creator<MemoryStats> CREATOR = new Parcelable.Creator<MemoryStats>() {
        // Rebuilds an instance through the private constructor, which reads the fields back from
        // the parcel.
        private MemoryStats create(Parcel parcel) {
            return new MemoryStats(parcel);
        }

        @Override
        public final MemoryStats createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        private MemoryStats[] createArray(int size) {
            return new MemoryStats[size];
        }

        @Override
        public final MemoryStats[] newArray(int size) {
            return createArray(size);
        }
    };
    private float healthScore = 0.0f;
    private int totalPss = 0;
    private long availableMemory = 0;
    private int dalvikPss = 0;
    private int nativePss = 0;
    private int otherPss = 0;

    public final float getHealthScore() {
        return this.healthScore;
    }

    public final int getTotalPss() {
        return this.totalPss;
    }

    public final long getAvailableMemory() {
        return this.availableMemory;
    }

    public final int getDalvikPss() {
        return this.dalvikPss;
    }

    public final int getNativePss() {
        return this.nativePss;
    }

    public final int getOtherPss() {
        return this.otherPss;
    }

    public static long getLargeMemoryKb() {
        return largeMemoryKb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static {
        // Runs when the class first loads, so APMUtil.context must already be set by then.
        ActivityManager activityManager = (ActivityManager) APMUtil.context.getSystemService("activity");
        largeMemoryKb = activityManager.getLargeMemoryClass() * 1024L;
        // Example: a large memory class of 512 gives 524288 KB and a budget of 524288 - 163840 =
        // 360448 KB. A class of 128 gives 131072 KB and a negative budget.
        memoryBudget = largeMemoryKb - AVAIL_MEMORY_THRESHOLD / 1024;
    }

    private MemoryStats(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * isDetail is only logged.
     */
    public MemoryStats(boolean isDetail) {
        LoggerFactory.getTraceLogger().info("MemoryStats", "MemoryStats isDetail:".concat(String.valueOf(isDetail)));
        try {
            // If a read here throws, fields set before it keep their values and the rest stay 0,
            // and the score below is still computed.
            this.availableMemory = APMUtil.getAvailableMemory() / 1024;
            Debug.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(APMUtil.context, -1, null);
            if (memoryInfo != null) {
                // Debug.MemoryInfo PSS values are in KB, the same unit as the threshold and the
                // budget.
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
            LoggerFactory.getTraceLogger().error("MemoryStats", "MemoryStats", t);
        }
        if (memoryBudget >= 0) {
            // Example with a 360448 KB budget: a totalPss of 344064 exceeds the threshold by
            // 180224, giving 1 - 180224/360448 = 0.5. A totalPss at or below 163840 gives 1, and
            // anything above 524288 is clamped to the budget and gives 0.
            long exceed = this.totalPss - (AVAIL_MEMORY_THRESHOLD / 1024);
            if (exceed < 0) {
                exceed = 0;
            }
            if (exceed > memoryBudget) {
                exceed = memoryBudget;
            }
            this.healthScore = 1.0f - (((float) exceed) / ((float) memoryBudget));
        } else {
            // A negative budget, which comes from a large memory class below 160, always scores 1.
            this.healthScore = 1.0f;
        }
        LoggerFactory.getTraceLogger().info("MemoryStats", "healthScore:" + this.healthScore + " info:" + toString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel gets nothing written to it.
        if (parcel == null) {
            return;
        }
        // The fields go out as float, int, long, int, int, int, and readFromParcel reads them in
        // the same order, so changing one method means changing the other.
        parcel.writeFloat(this.healthScore);
        parcel.writeInt(this.totalPss);
        parcel.writeLong(this.availableMemory);
        parcel.writeInt(this.dalvikPss);
        parcel.writeInt(this.nativePss);
        parcel.writeInt(this.otherPss);
        LoggerFactory.getTraceLogger().info("MemoryStats", "writeToParcel");
    }

    private void readFromParcel(Parcel parcel) {
        // With a null parcel every field keeps its default of 0.
        if (parcel == null) {
            return;
        }
        this.healthScore = parcel.readFloat();
        this.totalPss = parcel.readInt();
        this.availableMemory = parcel.readLong();
        this.dalvikPss = parcel.readInt();
        this.nativePss = parcel.readInt();
        this.otherPss = parcel.readInt();
        LoggerFactory.getTraceLogger().info("MemoryStats", "readFromParcel");
    }

    @Override
    public String toString() {
        // Comma-joined values, in this order: large memory KB, threshold KB, budget, score, total
        // PSS, available memory, then Dalvik, native and other PSS.
        return MonitorUtils.concatArray(",", Long.valueOf(largeMemoryKb), Long.valueOf(AVAIL_MEMORY_THRESHOLD / 1024), Long.valueOf(memoryBudget), Float.valueOf(this.healthScore), Integer.valueOf(this.totalPss), Long.valueOf(this.availableMemory), Integer.valueOf(this.dalvikPss), Integer.valueOf(this.nativePss), Integer.valueOf(this.otherPss));
    }
}
