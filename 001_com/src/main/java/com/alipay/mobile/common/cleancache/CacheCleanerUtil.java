package com.alipay.mobile.common.cleancache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

/**
 * Storage figures for the clean screens and the low-storage check, in bytes.
 */
public class CacheCleanerUtil {

    private static File dataRoot() {
        return Environment.getDataDirectory();
    }

    /**
     * Size of the data partition the app lives on.
     */
    public static long getTotalSize() {
        StatFs statFs = new StatFs(dataRoot().getPath());
        return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
    }

    /**
     * Free bytes on the data partition.
     */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(dataRoot().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /**
     * Bytes the app itself takes: its data directory and its own folder on external storage.
     */
    public static long getAlipaySize() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        long size = sizeOf(new File(context.getApplicationInfo().dataDir));
        File external = context.getExternalFilesDir(null);
        if (external != null) {
            size += sizeOf(external.getParentFile());
        }
        return size;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
