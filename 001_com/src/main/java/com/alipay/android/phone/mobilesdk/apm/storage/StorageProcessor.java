/*
 * Measures how much disk space an app's own directories use and reports it in three forms: a
 * Bundle of byte counts from getStorageUsage, a full indented listing with sizes and GMT
 * modification times from getFolderTree, and a depth-limited listing from getOverview. Each public
 * method finds the internal data directory through the Context. When external storage is emulated
 * or mounted, it also finds the per-app external directories and a fixed-named folder at the
 * external root, then walks them recursively. The walkers return summed byte counts; the text
 * forms write each child subtree into its own builder first, so a folder's total can be printed
 * before its contents. One date object and one formatter are shared across every call.
 */
package com.alipay.android.phone.mobilesdk.apm.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StorageProcessor {
    private static final String logTag = StorageProcessor.class.getName();
    /**
     * Formats modification times in GMT, a zone the constructor sets. Locale.US keeps the digits
     * and the quoted 'GMT' suffix the same on every device locale.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'", Locale.US);
    /**
     * Reused for every timestamp by setting its time just before each format call, and
     * SimpleDateFormat is not synchronized, so one instance must not be used by two threads at
     * once.
     */
    private Date date;

    public StorageProcessor() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);
        date = new Date();
    }


    /**
     * Returns the sum of lengths of every non-directory entry under dirPath, or 0 when the path is
     * missing or not a directory. On API 17 and later the path first goes through
     * UserEnvironment.resolveUserPath, and both the check and the walk use the result.
     */
    private long getPathSize(String dirPath) {
        long size = 0;
        File path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            path = UserEnvironment.resolveUserPath(new File(dirPath));
        } else {
            path = new File(dirPath);
        }

        if (path.exists() && path.isDirectory()) {
            size = getFolderSize(path.getAbsolutePath());
        }
        return size;
    }

    /**
     * Writes a root line of absolute path, " dir size:", total bytes and GMT modification time,
     * then the whole subtree from level 1, and returns the total; a missing directory writes
     * nothing and returns 0.
     */
    private long appendDirSize(String dirPath, StringBuilder dataBuilder) {
        long size = 0;
        File path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            path = UserEnvironment.resolveUserPath(new File(dirPath));
        } else {
            path = new File(dirPath);
        }
        if (path.exists() && path.isDirectory()) {
            String fullPath = path.getAbsolutePath();
            // The subtree goes into its own builder because the root line needs the total that the
            // walk returns, and that line must come first in the output.
            StringBuilder builder = new StringBuilder();
            size = appendFolderTree(fullPath, builder, 1);
            dataBuilder.append(fullPath);
            dataBuilder.append(" dir size:");
            dataBuilder.append(size);
            dataBuilder.append(" ");
            date.setTime(path.lastModified());
            dataBuilder.append(dateFormat.format(date));
            dataBuilder.append("\n");
            dataBuilder.append(builder);
        }
        return size;
    }

    /**
     * listFiles returns null for a path it cannot list, and the NullPointerException that follows
     * is caught here. The catch logs the error and returns the bytes summed before the failure, so
     * a failing subtree adds a partial or zero size instead of aborting the caller's total.
     */
    private long getFolderSize(String filePath) {
        long size = 0;
        try {
            File[] list = new File(filePath).listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    size = size + getFolderSize(list[i].getAbsolutePath());
                } else {
                    size = size + list[i].length();
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(logTag, "getFolderSize error", e);
        }
        return size;
    }

    /**
     * Writes one line per entry, in the order listFiles gives, indented by two spaces per level,
     * and returns the subtree's byte total. Example: a folder cache at level 1 holding a 100-byte
     * file a and a 50-byte file b gives "  /cache dir size:150 <time>", then "    a file size:100
     * <time>" and "    b file size:50 <time>".
     */
    private long appendFolderTree(String filePath, StringBuilder dataBuilder, int level) {
        long size = 0;
        try {
            File[] list = new File(filePath).listFiles();
            for (int i = 0; i < list.length; i++) {
                if (list[i].isDirectory()) {
                    // The child is walked before its line is written, because the line needs the
                    // child's total, and the child's lines then follow it.
                    StringBuilder builder = new StringBuilder();
                    long folderSize = appendFolderTree(list[i].getAbsolutePath(), builder,
                            level + 1);
                    for (int j = 1; j <= level; j++) {
                        dataBuilder.append("  ");
                    }
                    dataBuilder.append("/" + list[i].getName());
                    dataBuilder.append(" dir size:");
                    dataBuilder.append(folderSize);
                    dataBuilder.append(" ");
                    date.setTime(list[i].lastModified());
                    dataBuilder.append(dateFormat.format(date));
                    dataBuilder.append("\n");
                    dataBuilder.append(builder);
                    size = size + folderSize;
                } else if (list[i].isFile()) {
                    long fileSize = list[i].length();
                    for (int j = 1; j <= level; j++) {
                        dataBuilder.append("  ");
                    }
                    dataBuilder.append(list[i].getName());
                    dataBuilder.append(" file size:");
                    dataBuilder.append(fileSize);
                    dataBuilder.append(" ");
                    date.setTime(list[i].lastModified());
                    dataBuilder.append(dateFormat.format(date));
                    dataBuilder.append("\n");
                    size = size + fileSize;
                } else {
                    // Reached for entries that report neither directory nor regular file, such as
                    // a special file or a link whose target is gone; their length still counts
                    // toward the total.
                    long fileSize = list[i].length();
                    // 既非目录也非普通文件
                    for (int j = 1; j <= level; j++) {
                        dataBuilder.append("  ");
                    }
                    dataBuilder.append(list[i].getName());
                    dataBuilder.append(" ghostFile size:");
                    dataBuilder.append(fileSize);
                    dataBuilder.append(" ");
                    date.setTime(list[i].lastModified());
                    dataBuilder.append(dateFormat.format(date));
                    dataBuilder.append("\n");
                    size = size + fileSize;
                }
            }
        } catch (Exception e) {
            // The lines written before the failure stay in dataBuilder, and the partial size is
            // returned, so the caller's listing is cut short rather than lost.
            LoggerFactory.getTraceLogger().error(logTag, "getFolderPathAndSize error", e);
        }
        return size;
    }


    /**
     * Like appendDirSize but without timestamps, and children are listed only down to a depth
     * limit of 2. Example: a root holding 5000 bytes gives "<absolute path> dir 5000" followed by
     * the entries within two levels.
     */
    private long appendDirOverview(String dirPath, StringBuilder dataBuilder, boolean needPre) {
        long size = 0;
        File path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            path = UserEnvironment.resolveUserPath(new File(dirPath));
        } else {
            path = new File(dirPath);
        }
        if (path.exists() && path.isDirectory()) {
            String fullPath = path.getAbsolutePath();
            StringBuilder builder = new StringBuilder();
            size = appendFolderOverview(fullPath, builder, 1, 2, needPre);
            dataBuilder.append(fullPath);
            dataBuilder.append(" ");
            dataBuilder.append("dir");
            dataBuilder.append(" ");
            dataBuilder.append(size);
            dataBuilder.append("\n");
            dataBuilder.append(builder);
        }
        return size;
    }

    /**
     * Sizes are summed at every depth, but a line is written only while level <= levelLimit.
     * Hidden entries therefore still count toward their parent's total. Dir and file lines are
     * indented by one space per level, and ghost lines by two.
     */
    private long appendFolderOverview(String filePath, StringBuilder dataBuilder, int level,
                                      int levelLimit, boolean needPre) {
        long size = 0;
        try {
            File[] list = new File(filePath).listFiles();
            for (int i = 0; i < list.length; i++) {
                // Set to true for an entry whose own contents should not be listed.
                boolean isOriSml = false;
                // 仅在需要时过滤；databases、files、shared_prefs 以外的路径限制深度
                if (needPre) {
                    // The package name comes from the logging framework's process info, not from
                    // the Context, and is looked up again for each entry.
                    String listPath = list[i].getAbsolutePath();
                    if (!TextUtils.isEmpty(listPath)) {
                        if (!(listPath.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "databases")
                                || listPath.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "databases" + File.separatorChar)
                                || listPath.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "files")
                                || listPath.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "files" + File.separatorChar)
                                || listPath.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "shared_prefs")
                                || listPath.contains(LoggerFactory.getProcessInfo().getPackageName() + File.separatorChar + "shared_prefs" + File.separatorChar))) {
                            isOriSml = true;
                        }
                    }
                }
                if (list[i].isDirectory()) {
                    StringBuilder builder = new StringBuilder();
                    // A marked entry passes its own level as the child's limit, so its children
                    // (at level + 1) stay hidden. Trace under the data root with limit 2: cache at
                    // level 1 is marked, so its line prints but its contents do not. files at
                    // level 1 is not marked, so its children print at level 2, while their
                    // children at level 3 exceed the limit.
                    long folderSize = appendFolderOverview(list[i].getAbsolutePath(), builder,
                            level + 1, !isOriSml ? levelLimit : level, needPre);
                    // The subtree is walked even when this line is hidden, so folderSize is always
                    // the full total.
                    if (level <= levelLimit) {
                        for (int j = 1; j <= level; j++) {
                            dataBuilder.append(" ");
                        }
                        dataBuilder.append("/" + list[i].getName());
                        dataBuilder.append(" ");
                        dataBuilder.append("dir");
                        dataBuilder.append(" ");
                        dataBuilder.append(folderSize);
                        dataBuilder.append("\n");
                        dataBuilder.append(builder);
                    }
                    // Added whether or not the line was printed, which keeps the root total
                    // complete.
                    size = size + folderSize;
                } else if (list[i].isFile()) {
                    long fileSize = list[i].length();
                    if (level <= levelLimit) {
                        for (int j = 1; j <= level; j++) {
                            dataBuilder.append(" ");
                        }
                        dataBuilder.append(list[i].getName());
                        dataBuilder.append(" ");
                        dataBuilder.append("file");
                        dataBuilder.append(" ");
                        dataBuilder.append(fileSize);
                        dataBuilder.append("\n");
                    }
                    size = size + fileSize;
                } else {
                    // 既非目录也非普通文件
                    long fileSize = list[i].length();
                    if (level <= levelLimit) {
                        for (int j = 1; j <= level; j++) {
                            dataBuilder.append("  ");
                        }
                        dataBuilder.append(list[i].getName());
                        dataBuilder.append(" ");
                        dataBuilder.append("ghost");
                        dataBuilder.append(" ");
                        dataBuilder.append(fileSize);
                        dataBuilder.append("\n");
                    }
                    size = size + fileSize;
                }
            }
        } catch (Exception e) {
            // Lines written before the failure remain, and the partial total is returned.
            LoggerFactory.getTraceLogger().error(logTag, "getFolderOverview error", e);
        }
        return size;
    }

    /**
     * Overviews each directory with the package-name filter on and returns the summed bytes; each
     * path is resolved again inside appendDirOverview.
     */
    private long appendOverviews(File[] paths, StringBuilder dataBuilder) {
        long size = 0;
        for (File path : paths) {
            size += appendDirOverview(path.getAbsolutePath(), dataBuilder, true);
        }
        return size;
    }

    /**
     * Full-tree counterpart of appendOverviews, with timestamps, for each directory in turn.
     */
    private long appendPathSizes(File[] paths, StringBuilder dataBuilder) {
        long size = 0;
        for (File path : paths) {
            size += appendDirSize(path.getAbsolutePath(), dataBuilder);
        }
        return size;
    }

    /**
     * Size-only sum over the directories; a missing directory adds 0.
     */
    private long sumPathSizes(File[] paths) {
        long size = 0;
        for (File path : paths) {
            size += getPathSize(path.getAbsolutePath());
        }
        return size;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final Bundle getStorageUsage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }

        LoggerFactory.getTraceLogger().info(logTag, "getCurrentStorageUsage");

        try {
            // If one of the three lookups throws, the ones after it are skipped and their values
            // stay as these empty defaults, but the method goes on.
            String packageName = "";
            String dataPath = "";
            String installPath = "";
            try {
                packageName = context.getPackageName();
                installPath = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
                dataPath = context.getFilesDir().getParent();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(logTag, "getCurrentStorageUsage init dir error", e);
            }

            PackageStats pStats = new PackageStats(packageName);
            pStats.codeSize = new File(installPath).length();
            pStats.cacheSize = getPathSize(dataPath + File.separator + "cache");
            pStats.dataSize = getPathSize(dataPath);
            // The cache directory lies inside the data directory, so its bytes are removed to
            // avoid counting them twice. Example: data dir 10000 bytes with 3000 in cache gives
            // dataSize 7000.
            pStats.dataSize -= pStats.cacheSize;

            // External storage is measured when it is emulated, or when its state is mounted or
            // mounted read-only.
            boolean emu;
            if (Environment.isExternalStorageEmulated()) {
                emu = true;
            } else {
                String state = Environment.getExternalStorageState();
                emu = (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY
                        .equals(state));
            }

            if (emu) {
                // On API 17 and later every directory listed in the per-user external dirs is
                // summed. Cache is taken from Android/data/<package>/cache under each one and, as
                // for internal storage, subtracted from the data size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    UserEnvironment environment = new UserEnvironment();
                    pStats.externalCacheSize = sumPathSizes(UserEnvironment.buildPaths(environment.externalDirs,
                            "Android", "data", pStats.packageName, "cache"));
                    pStats.externalDataSize = sumPathSizes(environment.getExternalDataDirs(pStats.packageName));
                    pStats.externalDataSize -= pStats.externalCacheSize;
                    pStats.externalMediaSize = sumPathSizes(environment.getExternalMediaDirs(pStats.packageName));
                    pStats.externalObbSize = sumPathSizes(environment.getExternalObbDirs(pStats.packageName));
                } else {
                    // getExternalCacheDir and getExternalFilesDir can return null when storage is
                    // not available; in that case the matching field is left unchanged.
                    File cacheDir = context.getExternalCacheDir();
                    if (cacheDir != null) {
                        pStats.externalCacheSize = getPathSize(cacheDir.getAbsolutePath());
                    }
                    File externalFileDir = context.getExternalFilesDir(null);
                    if (externalFileDir != null) {
                        // The parent of the external files directory is the app's whole external
                        // directory, which includes its cache, hence the subtraction below.
                        pStats.externalDataSize = getPathSize(externalFileDir.getParent());
                    }
                    pStats.externalDataSize -= pStats.externalCacheSize;
                }
                File alipayDir = Environment.getExternalStorageDirectory();
                // The fixed-named folder is measured only when the external root exists;
                // getPathSize still gives 0 if the folder itself is missing.
                if (alipayDir != null && alipayDir.exists()) {
                    pStats.externalAppFolderSize = getPathSize(new File(Environment.getExternalStorageDirectory(),
                            "alipay").getAbsolutePath());
                }
            }


            Bundle result = new Bundle();
            // Example: data 7000, cache 3000, external data 2000 and external cache 500 give
            // "12500". The fixed-named folder, media and obb sizes are not part of this total.
            result.putString("storageUsage", String.valueOf(pStats.dataSize + pStats.cacheSize
                    + pStats.externalDataSize + pStats.externalCacheSize));
            result.putString("SUData", String.valueOf(pStats.dataSize));
            result.putString("SUExtData", String.valueOf(pStats.externalDataSize));
            result.putString("SUCache", String.valueOf(pStats.cacheSize));
            result.putString("SUExtCache", String.valueOf(pStats.externalCacheSize));
            result.putString("SUExtAlipay", String.valueOf(pStats.externalAppFolderSize));
            // The boolean passed to the PackageStats size getters selects between the values
            // stored under the available and total keys.
            result.putString("SUAvailable", String.valueOf(PackageStats.getInternalStorageSize(true)));
            result.putString("SUExtAvailable", String.valueOf(PackageStats.getExternalStorageSize(true)));
            result.putString("SUTotal", String.valueOf(PackageStats.getInternalStorageSize(false)));
            result.putString("SUExtTotal", String.valueOf(PackageStats.getExternalStorageSize(false)));
            result.putString("SUExtRemovable",
                    String.valueOf(Environment.isExternalStorageRemovable()));
            result.putString("SUExtEmulated", String.valueOf(Environment.isExternalStorageEmulated()));
            result.putString("SUInsLoc", PackageStats.getInstallLocation(context));
            return result;
        } catch (Throwable throwable) {
            // any failure yields no result
        }
        return null;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final String getFolderTree(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return ("storage not support for sdk level " + Build.VERSION.SDK_INT + " that under 11.");
        }

        try {
            String packageName = "";
            String dataPath1 = "";
            try {
                packageName = context.getPackageName();
                dataPath1 = context.getFilesDir().getParent();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(logTag, "getFolderTree init dir error", e);
            }

            StringBuilder result = new StringBuilder();
            // The header is written even when appendDirSize adds nothing because the directory is
            // missing.
            result.append("inner storage data\n");
            appendDirSize(dataPath1, result);

            boolean emu;
            if (Environment.isExternalStorageEmulated()) {
                emu = true;
            } else {
                String state = Environment.getExternalStorageState();
                emu = (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY
                        .equals(state));
            }

            if (emu) {
                // On API 17 and later all four section headers are always written, each followed
                // by any per-user directories that exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    UserEnvironment environment = new UserEnvironment();
                    result.append("external storage data\n");
                    appendPathSizes(environment.getExternalDataDirs(packageName), result);
                    result.append("external storage media\n");
                    appendPathSizes(environment.getExternalMediaDirs(packageName), result);
                    result.append("external storage alipay dir\n");
                    appendPathSizes(UserEnvironment.buildPaths(environment.externalDirs, "alipay"), result);
                    result.append("external storage obb\n");
                    appendPathSizes(environment.getExternalObbDirs(packageName), result);
                } else {
                    // Before API 17 each header is written only when its directory is present.
                    File externalFileDir = context.getExternalFilesDir(null);
                    if (externalFileDir != null) {
                        result.append("external storage data\n");
                        appendDirSize(externalFileDir.getParent(), result);
                    }
                    File alipayDir = new File(Environment.getExternalStorageDirectory(), "alipay");
                    if (alipayDir.exists() && alipayDir.isDirectory()) {
                        result.append("external storage alipay dir\n");
                        File[] dirs = {alipayDir};
                        appendPathSizes(dirs, result);
                    }
                }
            }
            // A blank line separates the trees from the summary figures that follow.
            result.append("\n");

            result.append("inner total size: ");
            result.append(PackageStats.getInternalStorageSize(false));
            result.append("\n");
            result.append("external total size: ");
            result.append(PackageStats.getExternalStorageSize(false));
            result.append("\n");
            result.append("isExternalStorageEmulated: ");
            result.append(Environment.isExternalStorageEmulated());
            result.append("\n");
            result.append("isExternalStorageRemovable: ");
            result.append(Environment.isExternalStorageRemovable());
            result.append("\n");
            result.append("inner available size: ");
            result.append(PackageStats.getInternalStorageSize(true));
            result.append("\n");
            result.append("external available size: ");
            result.append(PackageStats.getExternalStorageSize(true));
            result.append("\n");
            result.append("apk install location\n");
            result.append(PackageStats.getInstallLocation(context));
            return result.toString();
        } catch (Exception e) {
            return "get storage tree failed";
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final String getOverview(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return ("storage not support for sdk level " + Build.VERSION.SDK_INT + " that under 11.");
        }

        try {
            String packageName = "";
            String dataPath1 = "";
            try {
                packageName = context.getPackageName();
                dataPath1 = context.getFilesDir().getParent();
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error(logTag, "getOverview init dir error", e);
            }

            StringBuilder result = new StringBuilder();

            appendDirOverview(dataPath1, result, true);

            boolean emu;
            if (Environment.isExternalStorageEmulated()) {
                emu = true;
            } else {
                String state = Environment.getExternalStorageState();
                emu = (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY
                        .equals(state));
            }

            if (emu) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    UserEnvironment environment = new UserEnvironment();
                    // Every per-user external data directory is overviewed in turn, each with its
                    // own root line.
                    appendOverviews(environment.getExternalDataDirs(packageName), result);
                } else {
                    File externalFileDir = context.getExternalFilesDir(null);
                    if (externalFileDir != null) {
                        appendDirOverview(externalFileDir.getParent(), result, true);
                    }
                }
                File alipayDir = Environment.getExternalStorageDirectory();
                if (alipayDir != null && alipayDir.exists()) {
                    // Passing false turns the filter off, so every entry within two levels of the
                    // fixed-named folder is listed.
                    appendDirOverview(new File(Environment.getExternalStorageDirectory(), "alipay")
                            .getAbsolutePath(), result, false);
                }
            }
            return result.toString();
        } catch (Exception e) {
            return "get storage tree failed";
        }
    }

}
