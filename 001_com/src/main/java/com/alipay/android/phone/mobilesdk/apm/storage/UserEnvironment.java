package com.alipay.android.phone.mobilesdk.apm.storage;

import android.os.Environment;

import java.io.File;

/**
 * The external storage roots of the current user and the app folders under them.
 */
public class UserEnvironment {
    public final File[] externalDirs;

    public UserEnvironment() {
        externalDirs = new File[]{Environment.getExternalStorageDirectory()};
    }

    /**
     * A path of the current user as it stands (one user: nothing to map).
     */
    public static File resolveUserPath(File path) {
        return path;
    }

    public static File[] buildPaths(File[] bases, String... segments) {
        File[] result = new File[bases.length];
        for (int i = 0; i < bases.length; i++) {
            File current = bases[i];
            for (String segment : segments) {
                current = new File(current, segment);
            }
            result[i] = current;
        }
        return result;
    }

    public File[] getExternalDataDirs(String packageName) {
        return buildPaths(externalDirs, "Android", "data", packageName);
    }

    public File[] getExternalMediaDirs(String packageName) {
        return buildPaths(externalDirs, "Android", "media", packageName);
    }

    public File[] getExternalObbDirs(String packageName) {
        return buildPaths(externalDirs, "Android", "obb", packageName);
    }
}
