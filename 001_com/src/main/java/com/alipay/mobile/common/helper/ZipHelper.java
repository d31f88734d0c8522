package com.alipay.mobile.common.helper;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files into folders.
 */
public class ZipHelper {

    public static boolean unZip(String zipPath, String targetDir) {
        InputStream in = null;
        try {
            in = new FileInputStream(zipPath);
            return unZip(in, targetDir);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("ZipHelper", "unZip " + zipPath + ": " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // closed
                }
            }
        }
    }

    /** Unpacks the zip stream into targetDir; entries that would leave the folder fail it. */
    public static boolean unZip(InputStream input, String targetDir) {
        try {
            File dir = new File(targetDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            String root = dir.getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(input);
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    while ((count = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("ZipHelper", "unZip to " + targetDir + ": " + e);
            return false;
        }
    }
}
