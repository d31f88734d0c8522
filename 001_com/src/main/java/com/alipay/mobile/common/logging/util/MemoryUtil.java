package com.alipay.mobile.common.logging.util;

import android.content.Context;
import android.os.Debug;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;

/**
 * Heap dumps on out-of-memory crashes: whether one is taken, and removing old ones. Dumps are
 * kept in files/oom/.
 */
public class MemoryUtil {

    private static volatile boolean sShouldDumpOOMHeap;

    public static void setShouldDumpOOMHeap(boolean shouldDump) {
        sShouldDumpOOMHeap = shouldDump;
    }

    private static File dumpDir() {
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        return context == null ? null : new File(context.getFilesDir(), "oom");
    }

    /** Writes the heap to files/oom/<time>.hprof when dumps are on and the crash is an OutOfMemoryError. */
    public static void dumpOOMHeapIfNeeded(Throwable throwable) {
        if (!sShouldDumpOOMHeap || !(throwable instanceof OutOfMemoryError)) {
            return;
        }
        File dir = dumpDir();
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        try {
            Debug.dumpHprofData(new File(dir, System.currentTimeMillis() + ".hprof").getAbsolutePath());
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("MemoryUtil", "dump heap: " + e);
        }
    }

    /** Deletes the heap dumps taken so far. */
    public static void clear() {
        File dir = dumpDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
