package com.alipay.android.phone.mobilesdk.apm.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;

/**
 * The storage a package takes (bytes), and the device's internal and external storage sizes.
 */
public class PackageStats {
    public final String packageName;
    public long codeSize;
    public long cacheSize;
    public long dataSize;
    public long externalCacheSize;
    public long externalDataSize;
    public long externalMediaSize;
    public long externalObbSize;
    public long externalAppFolderSize;

    public PackageStats(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @param available true: the free bytes, false: the total bytes
     */
    public static long getInternalStorageSize(boolean available) {
        return getSize(Environment.getDataDirectory().getPath(), available);
    }

    public static long getExternalStorageSize(boolean available) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        return getSize(Environment.getExternalStorageDirectory().getPath(), available);
    }

    private static long getSize(String path, boolean available) {
        try {
            StatFs statFs = new StatFs(path);
            return available ? statFs.getAvailableBytes() : statFs.getTotalBytes();
        } catch (Throwable e) {
            return -1;
        }
    }

    public static String getInstallLocation(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? "external" : "internal";
    }
}
