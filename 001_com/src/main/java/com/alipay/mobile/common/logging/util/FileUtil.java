package com.alipay.mobile.common.logging.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the log files.
 */
public class FileUtil {

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Renames the file, or copies and deletes it where renaming is not possible. */
    public static void moveFile(File from, File to) throws IOException {
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return;
        }
        copyFile(from, to);
        from.delete();
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            while (offset < data.length) {
                int count = in.read(data, offset, data.length - offset);
                if (count < 0) {
                    break;
                }
                offset += count;
            }
            return new String(data, 0, offset, "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeFile(File file, String content, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /** The bytes of all files under the folder. */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /** Deletes the file if it is one (a folder stays). */
    public static boolean deleteFileNotDir(File file) {
        return file != null && file.isFile() && file.delete();
    }
}
