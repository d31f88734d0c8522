package com.alipay.mobile.quinox.utils;

import java.util.Set;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the host (bundle files, libs, records).
 */
public class FileUtil {

    /** Copies the stream into the file, creating its folder; the stream is left open. */
    public static void copyFile(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dest);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            StreamUtil.closeSafely(out);
        }
    }

    /** Copies one file to another; false (logged) when it could not. */
    public static boolean copyFile(String src, String dest) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            copyFile(in, new File(dest));
            return true;
        } catch (IOException e) {
            TraceLogger.w("FileUtil", "copy " + src + " to " + dest + " failed", e);
            return false;
        } finally {
            StreamUtil.closeSafely(in);
        }
    }

    /** Deletes one file now; false when it is a folder or could not be deleted. */
    public static boolean deleteSingleFileImmediately(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the entries of a folder whose names start with one of prefixes (null: every entry),
     * keeping those whose names start with one of excludePrefixes.
     */
    public static void deleteFiles(File dir, String[] prefixes, Set<String> excludePrefixes) {
        for (File f : listFiles(dir, null)) {
            String name = f.getName();
            if (prefixes != null && !startsWithAny(name, java.util.Arrays.asList(prefixes))) {
                continue;
            }
            if (excludePrefixes != null && startsWithAny(name, excludePrefixes)) {
                continue;
            }
            deleteFile(f);
        }
    }

    private static boolean startsWithAny(String name, java.util.Collection<String> prefixes) {
        for (String prefix : prefixes) {
            if (prefix != null && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static File[] listFiles(File dir, FilenameFilter filter) {
        File[] files = dir == null ? null : dir.listFiles(filter);
        return files == null ? new File[0] : files;
    }
}
