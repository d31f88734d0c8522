package com.alipay.mobile.quinox.bundle;

import android.content.Context;

import com.alipay.mobile.quinox.security.Md5Util;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.STLLibUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies native libs (entries lib/ABI/libX.so, the device's best ABI first) out of the APK or a
 * bundle file into a lib folder.
 */
public class BundleSoExtractor {

    private static final String TAG = "NativeLibs";

    private static String[] abis() {
        return STLLibUtil.getSupportCpuList("armeabi-v7a", "armeabi");
    }

    /**
     * mode 1: extract only libs that are missing; mode 2: also replace a lib whose content differs
     * from the entry. force replaces every lib.
     */
    public static boolean extractSos(Context context, String zipPath, String[] libs, String outDir, int mode, boolean force) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            boolean ok = true;
            for (String lib : libs) {
                ZipEntry entry = findEntry(zip, lib);
                if (entry == null) {
                    TraceLogger.w(TAG, lib + " not in " + zipPath);
                    ok = false;
                    continue;
                }
                File dest = new File(outDir, lib);
                if (!force && dest.exists()) {
                    if (mode != 2) {
                        continue;
                    }
                    InputStream a = zip.getInputStream(entry);
                    InputStream b = new FileInputStream(dest);
                    boolean same;
                    try {
                        same = Md5Util.isSameMd5(a, b);
                    } finally {
                        StreamUtil.closeSafely(a);
                        StreamUtil.closeSafely(b);
                    }
                    if (same) {
                        continue;
                    }
                }
                copy(zip.getInputStream(entry), dest);
            }
            return ok;
        } catch (Throwable t) {
            TraceLogger.w(TAG, "extractSos(" + zipPath + ") failed", t);
            return false;
        } finally {
            closeZip(zip);
        }
    }

    public static boolean extractSosFromBundle(Context context, String bundlePath, String[] libs, String outDir, int mode, boolean force) {
        return extractSos(context, bundlePath, libs, outDir, mode, force);
    }

    private static ZipEntry findEntry(ZipFile zip, String lib) {
        for (String abi : abis()) {
            ZipEntry entry = zip.getEntry("lib/" + abi + "/" + lib);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    private static void copy(InputStream in, File dest) throws java.io.IOException {
        BufferedInputStream bin = new BufferedInputStream(in);
        try {
            FileUtil.copyFile(bin, dest);
        } finally {
            StreamUtil.closeSafely(bin);
        }
    }

    private static void closeZip(ZipFile zip) {
        if (zip != null) {
            try {
                zip.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /** A lib that is itself a bundle's payload (lib + bundle name + .so). */
    private static boolean isBundlePayload(String lib) {
        com.alipay.mobile.quinox.LauncherApplication app = com.alipay.mobile.quinox.LauncherApplication.getInstance();
        if (app == null || app.getBundleManager() == null || !lib.startsWith("lib") || !lib.endsWith(".so")) {
            return false;
        }
        return app.getBundleManager().getBundleByName(lib.substring(3, lib.length() - 3)) != null;
    }

    /** Extracts the named libs from the APK; excludeBundledLibs skips the bundle payloads. */
    public static void extractSosFromZipFile(ZipFile zip, String[] libs, String outDir, boolean excludeBundledLibs) throws java.io.IOException {
        for (String lib : libs) {
            if (excludeBundledLibs && isBundlePayload(lib)) {
                continue;
            }
            ZipEntry entry = findEntry(zip, lib);
            if (entry == null) {
                TraceLogger.w(TAG, lib + " not in " + zip.getName());
                continue;
            }
            copy(zip.getInputStream(entry), new File(outDir, lib));
        }
    }

    public static void extractSosFromZip4jFile(net.lingala.zip4j.core.ZipFile zip, String[] libs, String outDir)
            throws net.lingala.zip4j.exception.ZipException {
        for (String lib : libs) {
            for (String abi : abis()) {
                net.lingala.zip4j.model.FileHeader header = zip.getFileHeader("lib/" + abi + "/" + lib);
                if (header != null) {
                    try {
                        copy(zip.getInputStream(header), new File(outDir, lib));
                    } catch (java.io.IOException e) {
                        throw new net.lingala.zip4j.exception.ZipException(e);
                    }
                    break;
                }
            }
        }
    }
}
