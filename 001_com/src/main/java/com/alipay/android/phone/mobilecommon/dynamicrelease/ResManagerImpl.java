/*
 * Manages cached resource files for one business name, each stored as a file named id_version in a
 * per-business directory. Callers obtain an instance through getInstance. The public methods hand
 * their work to AsyncTaskExecutor and report through ResResultsCallback: they copy files from
 * assets or plain paths into the directory, look files up by id (defaulting to the newest stored
 * version), or download to a "_tmp" file that is MD5-checked and then renamed into place. An
 * in-memory index (id2Versions, allFilePaths, totalSize) is rebuilt from a directory scan and
 * extended after each save. inUsePaths marks files handed to callers so that cleaning skips them,
 * and cleaning runs only in the main process once the directory total passes 80% of maxCacheSize.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.mobilecommon.dynamicrelease.util.DownloadUtil;
import com.alipay.android.phone.mobilecommon.dynamicrelease.util.ExternalStorageMonitor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.util.FileMd5;
import com.alipay.android.phone.mobilecommon.dynamicrelease.util.ResTraceLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.util.ResourceRpcClient;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceIdv;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 包含资源的逻辑管理,包括本地缓存资源的读取、下载新资源，保存资源等
 *
 */
class ResManagerImpl implements ResManagerApi {

    /**
     * 数据结构
     * id_version
     * dynamicrelease/res/{busiName}/id1_version,id2_version
     */

    String busiName;
    /**
     * Reports put, get and download outcomes under this instance's busiName; it is created once in
     * the constructor.
     */
    ResTraceLogger statReporter;
    /**
     * Last directory chosen by getBusiDir; it is recomputed on every call and is null when no
     * candidate directory could be created.
     */
    private String busiDir = null;

    /**
     * One instance per busiName, filled lazily by getInstance.
     */
    private static HashMap<String, ResManagerImpl> instances = new HashMap<String, ResManagerImpl>();

    /**
     * Keys of the form id_version for resources that updateInfo recorded in this process.
     * getFromDisk uses them to tell "saved but now missing" (ERR_ALREADY_SAVE_BUT_NOT_IN_DISK)
     * apart from "never saved" (ERR_NOT_IN_DISK).
     */
    HashSet<String> savedKeys = new HashSet<String>();

    /**
     * Absolute paths returned to callers by getFromDisk or a successful download. Both cleaning
     * passes skip these paths, so a file a caller is reading is not deleted under it. The set is
     * concurrent because downloads complete on other threads.
     */
    ConcurrentSkipListSet<String> inUsePaths = new ConcurrentSkipListSet<String>();

    /**
     * 100 MiB, that is 104,857,600 bytes. The cleaning passes start only when totalSize exceeds
     * 80% of this value.
     */
    static long maxCacheSize = 1024 * 1024 * 100; // 单位: byte，最大使用空间

    /**
     * Time in milliseconds of the last free-space check in checkSize; 0 means the first call
     * always checks.
     */
    long lastCheckTime = 0;

    /**
     * Suffix used for in-progress downloads. loadInfo skips files with this suffix, so a partial
     * download never enters the index.
     */
    private static final String TMP_FILE_POSTFIX = "_tmp";

    /**
     * Sorts version strings in descending numeric order, so index 0 after sorting is the newest.
     * Example: lhs "1.0", rhs "2.0" gives (2.0 - 1.0) * 100 = 100, which is positive, so "1.0"
     * sorts after "2.0".
     */
    static Comparator<String> versionComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            // Any string that Double.parseDouble rejects makes the pair compare as equal (0)
            // instead of throwing.
            try {
                return (int) ((Double.parseDouble(rhs) - Double.parseDouble(lhs)) * 100);
            } catch (Throwable e) {
                // expected 版本好格式不对
            }
            return 0;
        }
    };

    /**
     * Orders paths by file modification time, newest first, because rhs's time is subtracted by
     * lhs's.
     */
    static Comparator<String> pathComparator = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return (int) (new File(rhs).lastModified() - new File(lhs).lastModified());
        }
    };

    /**
     * Maps each id to the set of version strings found on disk or recorded by updateInfo. It stays
     * null until a scan finds at least one file.
     */
    @Nullable
    HashMap<String, Set<String>> id2Versions = null;

    /**
     * Absolute paths of every indexed resource file. It is null under the same conditions as
     * id2Versions.
     */
    @Nullable
    Set<String> allFilePaths = null;

    /**
     * True selects external storage. It is read lazily from the "res_manager" preferences under
     * the busiName key, with true as the default.
     */
    private boolean useExternalStorage;

    /**
     * Sum of indexed file lengths, in bytes, from the last loadInfo scan. updateInfo does not add
     * to it, so it grows only when the directory is rescanned.
     */
    long totalSize = 0;

    /**
     * Set once the storage choice has been read from preferences or set by setStorage, so the
     * preference is read at most once.
     */
    private boolean storageLoaded = false;

    /**
     * Guards swaps and updates of id2Versions and allFilePaths, and also the logging of their
     * contents.
     */
    private final Object infoLock = new Object();
    /**
     * Serialises appends to a shared results list and the check for whether every expected result
     * has arrived.
     */
    final Object resultsLock = new Object();

    private ResManagerImpl(String busiName) {
        this.busiName = busiName;
        statReporter = new ResTraceLogger(busiName);
    }

    /**
     * Copies one resource from the APK assets (when inAsset) or from a filesystem path into
     * id_version under the busi directory. On success it records the file in the index. A null
     * target path makes opening the output throw, so that case ends as ERR_PUT_TO_DISK.
     */
    private ResResult putToDisk(Resources resources, ResPutParams param) {
        ResResult result;
        boolean success = false;
        Throwable exp = null;
        String filePath = getResFilePath(param);
        InputStream is = null;
        OutputStream os = null;
        try {
            if (param.inAsset) {
                is = new BufferedInputStream(resources.getAssets().open(param.path));
            } else {
                is = new BufferedInputStream(new FileInputStream(param.path));
            }
            os = new BufferedOutputStream(new FileOutputStream(filePath));
            byte[] buffer = new byte[1024 * 8];
            int count;
            // Copies in 8 KB chunks; read returns -1 at end of stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            success = true;
        } catch (Throwable t) {
            exp = t;
            LoggerFactory.getTraceLogger().error("ResManager", "put to disk failed :" + Log.getStackTraceString(t));
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    exp = e;
                    LoggerFactory.getTraceLogger().error("ResManager", Log.getStackTraceString(e));
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // A failure while closing the output can mean buffered bytes were never
                    // written, so the save is treated as failed. A failure while closing the input
                    // only records the exception.
                    success = false;
                    exp = e;
                    LoggerFactory.getTraceLogger().error("ResManager", Log.getStackTraceString(e));
                }
            }
        }
        if (success) {
            // 保存成功
            result = new ResResult(ResManager.SUCCESS, param.id, param.version, filePath);
            statReporter.onPutToDisk(param, "RES_PUT_TO_DISK_SUCCESS", null);
            // The index is updated only after the file has been fully written and closed.
            updateInfo(param, filePath);
        } else {
            result = new ResResult(ResManager.ERR_PUT_TO_DISK, param.id, param.version, filePath);
            // The partial target file is removed only when it was actually opened for writing.
            if (os != null) {
                new File(filePath).delete();
            }
            if (param.inAsset) {
                statReporter.onPutToDisk(param, "RES_PUT_TO_DISK_ASSET_FAIL", exp);
            } else {
                statReporter.onPutToDisk(param, "RES_PUT_TO_DISK_FAIL", exp);
            }
        }
        return result;
    }

    /**
     * 得到 busi 目录
     * 规则： 优先外部存储目录，不可用时用内部存储目录，再不可用时用缓存目录，都不可用就返回空
     *
     * @return 如果没有返回 null
     */
    @Nullable
    final String getBusiDir() {
        // Synchronized on this so the storage choice stays consistent with setStorage, which uses
        // the same monitor.
        synchronized (this) {
            Context localContext = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (!storageLoaded) {
                SharedPreferences preferences = localContext.getSharedPreferences("res_manager", Context.MODE_PRIVATE);
                useExternalStorage = preferences.getBoolean(busiName, true);
                storageLoaded = true;
            }
            File file;
            if (useExternalStorage) {
                // When external storage is preferred but not both readable and writable, internal
                // files storage is used instead. The choice is persisted as internal through
                // setStorage, so later calls stay internal even after the card returns.
                if (ExternalStorageMonitor.storageReadable && ExternalStorageMonitor.storageWritable) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/alipay/dynamicrelease/res/";
                    file = new File(path, busiName);
                } else {
                    String path = localContext.getFilesDir() + "/dynamicrelease/res/";
                    file = new File(path, busiName);
                    setStorage(localContext, false);
                }
            } else {
                String path = localContext.getFilesDir() + "/dynamicrelease/res/";
                file = new File(path, busiName);
            }
            // mkdirs returns false when the directory already exists, so isDirectory covers that
            // case. The cache directory is the last fallback.
            boolean isAvailable = file.mkdirs() || file.isDirectory();
            if (isAvailable) {
                busiDir = file.getAbsolutePath();
            } else {
                String path = localContext.getCacheDir() + "/dynamicrelease/res/";
                file = new File(path, busiName);

                boolean available = file.mkdirs() || file.isDirectory();
                if (available) {
                    busiDir = file.getAbsolutePath();
                } else {
                    busiDir = null;
                    LoggerFactory.getTraceLogger().info("ResManager", "busiPath is null");
                }
            }
            return busiDir;
        }
    }

    @Nullable
    private String getResFilePath(ResParams param) {
        // Returns null when no busi directory is available. Otherwise the name is id + "_" +
        // version, for example id "banner" and version "3" give <busiDir>/banner_3.
        String busiPath = getBusiDir();
        if (null == busiPath) {
            return null;
        }
        return new File(busiPath, param.id + "_" + param.version).getAbsolutePath();
    }

    /**
     * 更新 info
     */
    private void updateInfo(ResParams param, String filePath) {
        // May trigger a directory scan. If the directory was empty at that point the index stays
        // null and this save is not recorded, not even in savedKeys. A later non-forced load
        // rescans and finds the file.
        loadInfoIfNeeded(false);
        // 如果加载的时候出了问题，info 可能为 null
        if (null == id2Versions || null == allFilePaths) {
            return;
        }
        synchronized (infoLock) {
            // Adds the version under its id, creating the set on the first version seen for that
            // id.
            Set<String> versions = id2Versions.get(param.id);
            if (null == versions) {
                versions = new HashSet<String>();
                id2Versions.put(param.id, versions);
            }
            versions.add(param.version);
            allFilePaths.add(filePath);
            LoggerFactory.getTraceLogger().info("ResManager", "after updateInfo : id2Versions: " + id2Versions + " allFilePaths: " + allFilePaths);
        }
        savedKeys.add(param.id + "_" + param.version);
    }

    /**
     * 在需要用到 info 时调用，info 为 null 时从磁盘加载；
     * 当 force 为 true 时，即使 info 不为 null，也会更新它
     */
    private void loadInfoIfNeeded(boolean force) {
        // The lock is taken here only so the logged collections are not read while another thread
        // swaps them.
        synchronized (infoLock) {
            LoggerFactory.getTraceLogger().info("ResManager", "loadInfoIfNeeded enter force :" + force + " id2Versions: " + id2Versions + " allFilePaths: " + allFilePaths);
        }
        // Without force, a scan happens only while either collection is still null.
        if (!force && id2Versions != null && allFilePaths != null) {
            return;
        }
        String busiPath = getBusiDir();
        if (null == busiPath) {
            return;
        }
        File file = new File(busiPath);
        // listFiles returns null when the path is not a readable directory. In that case, as with
        // an empty directory, the existing index is left unchanged, even when forced.
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            LoggerFactory.getTraceLogger().info("ResManager", "loadInfoIfNeeded files empty = " + Arrays.toString(files));
            return;
        }
        loadInfo(files);
        synchronized (infoLock) {
            LoggerFactory.getTraceLogger().info("ResManager", "loadInfoIfNeeded exit force :" + force + " id2Versions: " + id2Versions + " allFilePaths: " + allFilePaths);
        }
    }

    /**
     * Rebuilds the index from a directory listing. Each name is split at its last underscore, so
     * "a_b_3" gives id "a_b" and version "3", while "logo_v2" is dropped because "v2" is not
     * numeric.
     */
    private void loadInfo(File[] files) {
        HashMap<String, Set<String>> tempId2Versions = new HashMap<String, Set<String>>();
        Set<String> tempAllFilePaths = new HashSet<String>();
        long tempTotalSize = 0;
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(TMP_FILE_POSTFIX)) {
                LoggerFactory.getTraceLogger().info("ResManager", "loadInfo endsWith(TMP_FILE_POSTFIX) " + fileName);
                continue;
            }
            if (!checkFileName(fileName)) {
                LoggerFactory.getTraceLogger().info("ResManager", "loadInfo !checkFileName(fileName) " + fileName);
                continue;
            }
            // Splitting at the last underscore lets ids themselves contain underscores.
            int lastIndex = file.getName().lastIndexOf("_");
            if (lastIndex == -1) {
                LoggerFactory.getTraceLogger().info("ResManager", "loadInfo no _ " + file.getName());
                continue;
            }
            String name = file.getName().substring(0, lastIndex);
            String version = file.getName().substring(lastIndex + 1);
            if (!isNumeric(version)) {
                LoggerFactory.getTraceLogger().info("ResManager", "loadInfo !isNumeric(version) " + version);
                continue;
            }
            Set<String> versions = tempId2Versions.get(name);
            if (versions == null) {
                versions = new HashSet<String>();
                tempId2Versions.put(name, versions);
            }
            versions.add(version);
            String absolutePath = file.getAbsolutePath();
            tempAllFilePaths.add(absolutePath);
            tempTotalSize += file.length();
        }
        // because this method maybe called more than once  cause multi-thread
        // so here lock will lock before set the final value
        synchronized (infoLock) {
            id2Versions = tempId2Versions;
            allFilePaths = tempAllFilePaths;
            totalSize = tempTotalSize;
        }
    }

    /**
     * Accepts an optional minus sign, digits and at most one decimal part, so "12", "-3" and "1.5"
     * pass while "1.2.3" and "" fail.
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Rejects empty names and names without an underscore, which cannot hold an id_version pair.
     */
    private static boolean checkFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.contains("_");
    }

    private static boolean checkFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LoggerFactory.getTraceLogger().info("ResManager", "check file path is null");
            return false;
        } else {
            File file = new File(filePath);
            boolean isExists = file.exists();
            LoggerFactory.getTraceLogger().info("ResManager", "check file path exists? " + isExists + " path " + filePath);
            return isExists;
        }
    }

    /**
     * Resolves one cached file. An empty id gives ERR_PARAM. An empty version is replaced by the
     * newest indexed version, and that version is also written back into param, so the caller sees
     * which version was chosen.
     */
    private ResResult getFromDisk(ResGetParams param) {
        ResResult result;
        String id = param.id;
        String version = param.version;
        if (TextUtils.isEmpty(id)) {
            statReporter.onGetFromDisk(param, "RES_GET_FROM_DISK_FAIL_PARAM");
            result = new ResResult(ResManager.ERR_PARAM, param.id, param.version, null);
            return result;
        }
        // 如果无版本号找已存的最新版本
        if (TextUtils.isEmpty(version)) {
            // The index must be loaded before versions can be looked up. If loading failed,
            // id2Versions is null and the version stays empty.
            ensureInfoLoaded();
            String getLastVersion = null;
            if (id2Versions != null) {
                Set<String> versions = id2Versions.get(id);
                if (versions == null || versions.size() == 0) {
                    LoggerFactory.getTraceLogger().info("ResManager", "getLastVersion versions error " + versions);
                } else {
                    String[] arr = versions.toArray(new String[versions.size()]);
                    // With the descending comparator, versions {"1.0", "2.5", "2.0"} sort to
                    // ["2.5", "2.0", "1.0"], so arr[0] is "2.5".
                    Arrays.sort(arr, versionComparator);
                    getLastVersion = arr[0];
                }
            }
            version = getLastVersion;
            param.version = version;
            // 版本号跟着调用者的参数走
            LoggerFactory.getTraceLogger().info("ResManager", "param.id: " + param.id + " getLastVersion: " + param.version);
        }
        // Reached when no version was given and none is indexed for this id.
        if (TextUtils.isEmpty(version)) {
            logBusiDirContents();
            result = new ResResult(ResManager.ERR_NO_VERSION, param.id, param.version, null);
            statReporter.onGetFromDisk(param, "RES_GET_FROM_DISK_FAIL_VERSION");
        } else {
            String filePath = getResFilePath(param);
            if (checkFileExists(filePath)) {
                // 已存在
                result = new ResResult(ResManager.SUCCESS, param.id, param.version, filePath);
                statReporter.onGetFromDisk(param, "RES_GET_FROM_DISK_SUCCESS");
                // Marks the file as handed out so that cleanDisk will not delete it.
                inUsePaths.add(filePath);
            } else if (savedKeys.contains(param.id + "_" + param.version)) {
                logBusiDirContents();
                result = new ResResult(ResManager.ERR_ALREADY_SAVE_BUT_NOT_IN_DISK, param.id, param.version, null);
                statReporter.onGetFromDisk(param, "RES_GET_FROM_DISK_FAIL_ALREADY_SAVE");
            } else {
                logBusiDirContents();
                result = new ResResult(ResManager.ERR_NOT_IN_DISK, param.id, param.version, null);
                statReporter.onGetFromDisk(param, "RES_GET_FROM_DISK_FAIL_IO");
            }
        }
        return result;
    }

    /**
     * Fetches one resource for a batch of size total. Every outcome, synchronous or from a
     * download callback, appends exactly one ResResult under resultsLock, and the callback fires
     * when the list reaches total. The url, id and version must all be non-empty.
     */
    private void getFromNet(final Context context, final ResGetParams param, final List<ResResult> results, final int total, final ResResultsCallback callback) {
        final ResResult result;
        if (TextUtils.isEmpty(param.url) || TextUtils.isEmpty(param.id) || TextUtils.isEmpty(param.version)) {
            statReporter.onGetFromNet(param, "RES_GET_FROM_NET_FAIL_PARAM");
            result = new ResResult(ResManager.ERR_PARAM, param.id, param.version, null);
            synchronized (resultsLock) {
                results.add(result);
                if (results.size() == total) {
                    callback.onResults(results);
                }
            }
            return;
        }
        // May return false only when a free-space check is due. A low-space result also starts a
        // background clean.
        boolean sizeIsEnough = checkSize();
        if (!sizeIsEnough) {
            statReporter.onGetFromNet(param, "RES_GET_FROM_NET_FAIL_NO_SIZE");
            result = new ResResult(ResManager.ERR_DISK_SIZE_NOT_ENOUGH, param.id, param.version, null);
            synchronized (resultsLock) {
                results.add(result);
                if (results.size() == total) {
                    callback.onResults(results);
                }
            }
            return;
        }
        final String filePath = getResFilePath(param);
        if (filePath == null) {
            statReporter.onGetFromNet(param, "RES_GET_FROM_NET_FAIL_IO");
            result = new ResResult(ResManager.ERR_GET_LOCAL_PATH, param.id, param.version, null);
            synchronized (resultsLock) {
                results.add(result);
                if (results.size() == total) {
                    callback.onResults(results);
                }
            }
            return;
        }
        // Downloads go to a "_tmp" sibling so that loadInfo ignores them until they are verified
        // and renamed.
        final String tmpFilePath = filePath + TMP_FILE_POSTFIX;
        DownloadUtil.downloadUrlAsync(context, true, tmpFilePath, param.url, param.md5, new TransportCallback() {
            @Override
            public void onCancelled(Request request) {
                // A cancelled download still adds one result so the batch can reach its total.
                ResResult result = new ResResult(ResManager.ERR_DOWNLOAD_FAILED, param.id, param.version, null);
                synchronized (resultsLock) {
                    results.add(result);
                    if (results.size() == total) {
                        callback.onResults(results);
                    }
                }
            }

            @Override
            public void onFailed(Request request, int i, String s) {
                LoggerFactory.getTraceLogger().info("ResManager", "download failed i = " + i + " s= " + s);
                statReporter.onGetFromNet(param, "RES_GET_FROM_NET_FAIL_DOWNLOAD");
                ResResult result = new ResResult(ResManager.ERR_DOWNLOAD_FAILED, param.id, param.version, null);
                synchronized (resultsLock) {
                    results.add(result);
                    if (results.size() == total) {
                        callback.onResults(results);
                    }
                }
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                LoggerFactory.getTraceLogger().info("ResManager", "download complete " + param.id);
                ResResult result;
                // The file must exist and its MD5 must equal param.md5. A null param.md5 therefore
                // always fails the check and the temporary file is deleted.
                if (checkFileExists(tmpFilePath) && param.md5 != null && param.md5.equals(FileMd5.computeFileMd5(tmpFilePath))) {
                    LoggerFactory.getTraceLogger().info("ResManager", "onPostExecute check success");
                    LoggerFactory.getTraceLogger().debug("ResManager", "moveFile src = " + tmpFilePath + " dst = " + filePath);
                    // Renaming within the same directory puts the verified file at its final
                    // id_version name. Only after that is it marked in use and indexed.
                    if (new File(tmpFilePath).renameTo(new File(filePath))) {
                        statReporter.onGetFromNet(param, "RES_GET_FROM_NET_SUCCESS");
                        result = new ResResult(ResManager.SUCCESS, param.id, param.version, filePath);
                        inUsePaths.add(filePath);
                        updateInfo(param, filePath);
                    } else {
                        LoggerFactory.getTraceLogger().info("ResManager", "onPostExecute moveFile failed " + param.id);
                        statReporter.onGetFromNet(param, "RES_GET_FROM_NET_FAIL_MOVE_FILE");
                        result = new ResResult(ResManager.ERR_MOVE_FILE, param.id, param.version, null);
                    }
                } else {
                    LoggerFactory.getTraceLogger().info("ResManager", "onPostExecute check error and delete " + param.id);
                    statReporter.onGetFromNet(param, "RES_GET_FROM_NET_FAIL_MD5");
                    // 校验失败，删除 tmp 文件
                    if (!TextUtils.isEmpty(tmpFilePath)) {
                        new File(tmpFilePath).delete();
                    }
                    result = new ResResult(ResManager.ERR_DOWNLOAD_FAILED_NOT_IN_DISK, param.id, param.version, null);
                }

                synchronized (resultsLock) {
                    results.add(result);
                    if (results.size() == total) {
                        callback.onResults(results);
                    }
                }
            }

            @Override
            public void onPreExecute(Request request) {
                LoggerFactory.getTraceLogger().info("ResManager", "download prepare");
            }

            @Override
            public void onProgressUpdate(Request request, double v) {
            }
        });
    }

    /*************
     * clean check methods
     ******************/

    final void ensureInfoLoaded() {
        // Loads the index only if it is still null; callers use this before reading id2Versions.
        loadInfoIfNeeded(false);
    }

    /**
     * 在后台清理磁盘中的旧文件，仅在主进程执行
     */
    final void cleanDisk() {
        LoggerFactory.getTraceLogger().info("ResManager", "cleanDisk enter");
        // Only the main process cleans, which keeps several processes from deleting the same
        // directory's files at once.
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            return;
        }
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Forces a fresh scan so that totalSize reflects the disk. The second forced scan
                // recomputes totalSize after old versions are removed, so cleanOldTime sees only
                // the remaining overflow.
                loadInfoIfNeeded(true);
                cleanOldVersion();
                loadInfoIfNeeded(true);
                cleanOldTime();
            }
        },"ResManagerImpl-cleanDisk");
    }

    /**
     * 总大小超过上限的 80% 时，删除每个 id 除最新版本外的旧版本，在用的资源不删除
     */
    private void cleanOldVersion() {
        // Frees space by deleting non-newest versions of each id that is not in use. It reads the
        // index but does not edit it; the index is corrected by the next scan.
        LoggerFactory.getTraceLogger().info("ResManager", "cleanOldViersion enter");
        if (id2Versions == null || allFilePaths == null) {
            return;
        }
        // With maxCacheSize = 104,857,600 the limit is 83,886,080 bytes. A total of 90,000,000
        // gives needCleanSize = 6,113,920.
        long limitSize = (long) (maxCacheSize * 0.8f);
        long needCleanSize = totalSize - limitSize;
        if (needCleanSize <= 0) {
            return;
        }
        HashMap<String, Set<String>> versionsMap = id2Versions;
        long cleanedSize = 0;
        for (String id : versionsMap.keySet()) {
            Set<String> versions = versionsMap.get(id);
            // An id with a single version has nothing older to delete.
            if (versions.size() < 2) {
                continue;
            }
            String[] arr = versions.toArray(new String[versions.size()]);
            Arrays.sort(arr, versionComparator);
            // 保留最新版本，从第二个开始删除
            for (int i = 1; i < arr.length; i++) {
                String busiPath = getBusiDir();
                String filePath = busiPath == null ? null : new File(busiPath, id + "_" + arr[i]).getAbsolutePath();
                // Files handed to callers, or any file when no busi directory is available, are
                // skipped.
                if (filePath == null || inUsePaths.contains(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                if (file.exists()) {
                    cleanedSize += file.length();
                    file.delete();
                }
                if (cleanedSize >= needCleanSize) {
                    break;
                }
            }
        }
    }

    /**
     * 总大小超过上限的 80% 时，删除不在用的文件，直到删够为止
     */
    private void cleanOldTime() {
        // Second pass, run after old versions were removed. It deletes indexed files that are not
        // in use until the freed bytes reach the overflow above 80% of maxCacheSize.
        long cleanedSize = 0;
        LoggerFactory.getTraceLogger().info("ResManager", "cleanOldTime enter");
        if (id2Versions == null || allFilePaths == null) {
            return;
        }
        long limitSize = (long) (maxCacheSize * 0.8f);
        long needCleanSize = totalSize - limitSize;
        if (needCleanSize <= 0) {
            return;
        }
        Set<String> paths = allFilePaths;
        Arrays.sort(paths.toArray(new String[paths.size()]), pathComparator);
        for (String filePath : paths) {
            File file = new File(filePath);
            if (inUsePaths.contains(filePath)) {
                continue;
            }
            // Only bytes of files that still exist count towards cleanedSize; paths already
            // deleted in the first pass add nothing.
            if (file.exists()) {
                cleanedSize += file.length();
                file.delete();
            }
            if (cleanedSize >= needCleanSize) {
                return;
            }
        }
    }

    /**
     * 每 5 分钟最多检查一次剩余空间，空间不足时触发清理并返回 false
     */
    private boolean checkSize() {
        // Returns true, meaning go ahead, whenever fewer than 300,000 ms (5 minutes) have passed
        // since the last check, without looking at the disk. Only a due check can return false.
        boolean storageLow = false;
        long now = System.currentTimeMillis();
        if (now - lastCheckTime > 1000 * 60 * 5) {
            lastCheckTime = now;
            storageLow = isStorageLow();
            if (storageLow) {
                cleanDisk();
            }
        }
        return !storageLow;
    }

    final boolean isStorageLow() {
        try {
            // Free space is available blocks times block size. Under 512 KB (524,288 bytes) counts
            // as low. Any failure, for example a null directory, counts as not low.
            StatFs stat = new StatFs(getBusiDir());
            long availableBlocks = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            long availableSize = availableBlocks * blockSize;
            return availableSize < 1024 * 512;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("ResManager", e);
        }
        return false;
    }

    final void logBusiDirContents() {
        // Used only for diagnostics when a lookup fails; the listing is logged.
        File file = new File(getBusiDir());
        if (!file.isDirectory()) {
            return;
        }
        String[] files = file.list();
        LoggerFactory.getTraceLogger().info("ResManager", "current busi dir: " + Arrays.toString(files));
    }

    /**
     * Returns the single instance for busiName. The map is checked again inside the class lock, so
     * two threads racing on a new name end up with one instance.
     */
    static ResManagerImpl getInstance(String busiName) {
        ResManagerImpl instance = instances.get(busiName);
        if (instance == null) {
            synchronized (ResManagerImpl.class) {
                instance = instances.get(busiName);
                if (instance == null) {
                    instance = new ResManagerImpl(busiName);
                    instances.put(busiName, instance);
                }
            }
        }
        return instance;
    }

    /************* interface method ******************/

    @Override
    public void cleanDiskOnStart(Context context) {
        // The timestamp lives in shared preferences, so the 5-minute gate also holds across
        // restarts. The key is the same for every busiName in the "res_manager" file.
        SharedPreferences preferences = context.getSharedPreferences("res_manager", Context.MODE_PRIVATE);
        long time = preferences.getLong("key_res_last_check_need_clean", 0);
        long now = System.currentTimeMillis();
        // 按5分钟的频率粗粒度的cleanDisk
        if (now - time > 1000 * 60 * 5) {
            // The timestamp is stored before cleaning starts, so a failed clean is not retried for
            // 5 minutes.
            preferences.edit().putLong("key_res_last_check_need_clean", now).apply();
            cleanDisk();
        }
    }

    @Override
    public void getLatestResFromNet(final Context context, final List<ResGetParams> params, final ResResultsCallback callback) {
        // Sends the caller's id/version pairs to the RPC. The RPC's answer lists which resources
        // need downloading.
        final List<DynamicResourceIdv> dynamicResourceIdvs = new ArrayList<DynamicResourceIdv>();
        for (ResGetParams resGetParams : params) {
            dynamicResourceIdvs.add(new DynamicResourceIdv(resGetParams.id, resGetParams.version));
        }
        // rpc 调用
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<ResGetParams> needUpdate = ResourceRpcClient.fetchResources(context, busiName, dynamicResourceIdvs);
                // When the RPC reports nothing to update, every requested param gets ERR_NO_UPDATE
                // with the caller's own id and version.
                if (needUpdate.size() == 0) {
                    LoggerFactory.getTraceLogger().info("ResManager", "getLatestResFromNet ERR_NO_UPDATE");
                    final List<ResResult> results = new ArrayList<ResResult>();
                    for (ResGetParams param : params) {
                        results.add(new ResResult(ResManager.ERR_NO_UPDATE, param.id, param.version, null));
                    }
                    callback.onResults(results);
                    return;
                }
                LoggerFactory.getTraceLogger().info("ResManager", "getLatestResFromNet HAS_UPDATE");
                // Downloads only the entries returned by the RPC. The callback therefore receives
                // one result per returned entry, not per requested param.
                getResFromNet(context, needUpdate, callback);
            }
        },"ResManagerImpl-getLatestResFromNet");
    }

    @Override
    public void getResFromDisk(final List<ResGetParams> params, final ResResultsCallback callback) {
        final List<ResResult> results = new ArrayList<ResResult>();
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (ResGetParams param : params) {
                    ResResult result = getFromDisk(param);
                    results.add(result);
                }
                callback.onResults(results);
            }
        },"ResManagerImpl-getResFromDisk");
    }

    @Override
    public void getResFromNet(final Context context, final List<ResGetParams> params, final ResResultsCallback callback) {
        final List<ResResult> results = new ArrayList<ResResult>();
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (ResGetParams resGetParams : params) {
                    try {
                        getFromNet(context, resGetParams, results, params.size(), callback);
                    } catch (Throwable e) {
                        LoggerFactory.getTraceLogger().error("ResManager", "getResFromNet " + e);
                    }
                }
            }
        },"ResManagerImpl-getResFromNet");
    }

    @Override
    public void putResToDisk(final Context context, final List<ResPutParams> params, final ResResultsCallback callback) {
        // Delegates with the context's Resources, which supply the AssetManager for asset sources.
        putResToDisk(context.getResources(), params, callback);
    }

    @Override
    public void putResToDisk(final Resources resources, final List<ResPutParams> params, final ResResultsCallback callback) {
        final List<ResResult> results = new ArrayList<ResResult>();
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (ResPutParams param : params) {
                    ResResult result = putToDisk(resources, param);
                    results.add(result);
                }
                callback.onResults(results);
            }
        },"ResManagerImpl-putResToDisk");
    }

    @Override
    public void setStorage(Context context, boolean isExternal) {
        synchronized (this) {
            useExternalStorage = isExternal;
            SharedPreferences preferences = context.getSharedPreferences("res_manager", Context.MODE_PRIVATE);
            preferences.edit().putBoolean(busiName, isExternal).apply();
            storageLoaded = true;
        }
    }
}
