/*
 * Checks whether the installed app icon still matches the appicon.png packed in the APK by hashing
 * both as JPEG bytes. The APK entry is chosen by a keyword from ManufacturerUtils. When they
 * differ, the installed icon's hash is compared with the last one stored under "appIconMd5". Only
 * a new mismatch attaches the Base64 icon and launcher info and stores that hash. A given changed
 * icon is therefore sent in full once, and later reports carry just its hash.
 */
package com.alipay.android.phone.mobilesdk.monitor.manufacturer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.tianyan.mobilesdk.TianyanMonitorDelegator.ProcessAliveReportDelegate;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 比较已安装应用图标与 APK 内 appicon.png 的 Md5，判断桌面图标是否被修改
 */
public class LauncherIconMonitor implements ProcessAliveReportDelegate {


    public LauncherIconMonitor() {
    }

    /**
     * Walks the entries in archive order and decodes the first one ending in appicon.png whose
     * path contains the keyword. Returns null when nothing matches or on any exception.
     */
    private static Bitmap decodeAppIconFromApk(String apkPath, Context context) {
        try {
            String launcherPrefix = ManufacturerUtils.getIconEntryKeyword(context);

            ZipFile zipFile = new ZipFile(apkPath);
            Enumeration<?> em = zipFile.entries();
            while (em.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) em.nextElement();
                String zeName = ze.getName();
                if (zeName != null && zeName.trim().endsWith("appicon.png")) {
                    if (zeName.contains(launcherPrefix)) {
                        return BitmapFactory.decodeStream(zipFile.getInputStream(ze));
                    }
                }
            }
        } catch (Exception ee) {
            LoggerFactory.getTraceLogger().error("LauncherIconMonitor", ee);
        }
        return null;
    }

    /**
     * Returns null when the package lookup or icon loading fails.
     */
    private static Drawable loadAppIconDrawable(Context context) {
        try {
            Context appContext = context;
            PackageManager packageManager = appContext.getPackageManager();

            final PackageInfo info = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            Drawable d = info.applicationInfo.loadIcon(packageManager);
            return d;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("LauncherIconMonitor", e);
        }
        return null;
    }

    /**
     * Returns the path of this app's APK, or null when the lookup fails.
     */
    private static String getApkSourceDir(Context context) {
        try {
            String packageName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    packageName, 0);
            return info.sourceDir;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("LauncherIconMonitor", e);
        }
        return null;
    }

    /**
     * Builds "launcherPackage|versionName", where the version is this app's own, not the
     * launcher's. If the version lookup fails, only the launcher package is returned. It returns
     * null for a null context or an empty launcher name.
     */
    private static String buildLauncherInfo(Context context) {
        if (context != null) {
            String launcherPkgName = ManufacturerUtils.getLauncherPackageName(context);
            if (!TextUtils.isEmpty(launcherPkgName)) {
                StringBuilder sb = new StringBuilder();
                sb.append(launcherPkgName);
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String versionName = packageInfo.versionName;
                    sb.append("|").append(versionName);
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("LauncherIconMonitor", e);
                }
                return sb.toString();
            }
        }

        return null;
    }

    @Override
    public Bundle onProcessAliveReport(String processName, Context context, long currentMillis, boolean realTimeReport) {
        // icon
        final byte[] drawableBytes = DrawableUtils.drawableToBytes(loadAppIconDrawable(context));
        // decodeAppIconFromApk
        byte[] assetIconBytes = null;
        if (context != null) {
            String sourceDir = getApkSourceDir(context);
            if (!TextUtils.isEmpty(sourceDir)) {
                Bitmap iconDrawable = decodeAppIconFromApk(sourceDir, context);
                if (iconDrawable != null) {
                    assetIconBytes = DrawableUtils.compressToJpeg(iconDrawable);
                }
            }
        }
        // A null byte array yields a null hash, which isMd5Equal then treats as unequal.
        String appIconMd5 = DrawableUtils.md5Hex(drawableBytes);
        String assetIconMd5 = DrawableUtils.md5Hex(assetIconBytes);

        String appIconByte = null;
        String launcherInfo = null;
        boolean iconIsEqual = false;
        if (DrawableUtils.isMd5Equal(appIconMd5, assetIconMd5)) {
            // 计算两次 Md5 值，判断是否被修改过
            iconIsEqual = true;
            LoggerFactory.getTraceLogger().info("LauncherIconMonitor", "onProcessAliveReport, EqualMd5 appIconMd5=" + appIconMd5);
        } else {
            LoggerFactory.getTraceLogger().info("LauncherIconMonitor", "onProcessAliveReport, not EqualMd5 appIconMd5=" + appIconMd5);
            // The empty default never equals a real hash, so the first mismatch after install is
            // always reported in full.
            String oldMd5 = MonitorSPCache.getInstance().getString("appIconMd5", "");
            // Skipping here when the stored hash equals the current one stops the same modified
            // icon being resent on every report.
            if (!DrawableUtils.isMd5Equal(appIconMd5, oldMd5)) {
                launcherInfo = buildLauncherInfo(context);
                LoggerFactory.getTraceLogger().info("LauncherIconMonitor", "launcherInfo = " + launcherInfo);

                // Base64.DEFAULT inserts line breaks, so the text spans several lines. Only its
                // first 100 characters are logged.
                appIconByte = Base64.encodeToString(drawableBytes, Base64.DEFAULT);
                if (appIconByte != null && appIconByte.length() > 100) {
                    LoggerFactory.getTraceLogger().info("LauncherIconMonitor", "appIcon = " + appIconByte.substring(0, 100));
                } else {
                    LoggerFactory.getTraceLogger().info("LauncherIconMonitor", "appIcon = " + appIconByte);
                }

                // 本地存储新的 Md5
                SharedPreferences sharedPreferences = MonitorSPCache.getInstance().prefs;
                // commit writes synchronously, so the stored hash is saved before the Bundle is
                // returned.
                sharedPreferences.edit().putString("appIconMd5", appIconMd5).commit();
            }
        }

        // appIconByte and launcherInfo stay null except on a newly seen mismatch; iconIsEqual is
        // sent as "true" or "false".
        Bundle bundle = new Bundle();
        bundle.putString("iconIsEqual", String.valueOf(iconIsEqual));
        bundle.putString("appIconMd5", appIconMd5);
        bundle.putString("appIconByte", appIconByte);
        bundle.putString("launcherInfo", launcherInfo);

        return bundle;
    }

}
