/*
 * Resolves each dynamic-release resource item to a local file whose MD5 matches the expected
 * value. It tries, in order, a cached copy, inline base64 content, a binary patch applied to the
 * installed bundle, and finally a blocking download. downloadResources drives the loop, building a
 * DownloadItem per item and calling fetchResource2, which shares getTargetFile's directory layout
 * with mergePatch. Candidate files pass through verifyMd5 before they are accepted, and per-item
 * failures are written to behaviour logs instead of reaching the caller.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseBehaveLogger;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.DownloadCallback;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.patch.BasePatcher;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.quinox.bundle.bytedata.ByteDataBundleOperator;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public final class ResourceDownloader {

    private final Context   context;

    public ResourceDownloader(Context context) {
        this.context = context;
    }

    private File getTargetFile(DownloadItem downloadItem, String fileName) {
        if (downloadItem == null) {
            return null;
        }
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File targetDir = new File(this.context.getFilesDir(),
            downloadItem.bizType.toLowerCase());
        targetDir = new File(targetDir, downloadItem.version);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return new File(targetDir, fileName);
    }

    /**
     * Only BUNDLE resources have a patch base: the installed location for resId is read from the
     * configuration under the private "plugins" directory. Other types, and any error while
     * reading, give null, which makes fetchResource2 skip the diff path.
     */
    private static String getBundleLocation(final Context baseContext, DynamicResourceBizType drt,
                                            String resId) {
        switch (drt) {
            case BUNDLE:
                try {

                    File plugins = baseContext.getDir("plugins", Context.MODE_PRIVATE);
                    ByteDataBundleOperator bxp = new ByteDataBundleOperator(plugins);
                    String bundleLocation = bxp.getBundleLocationFromCfg(resId, null);
                    return bundleLocation;
                } catch (Throwable t) {
                    TraceLogger.w("DynamicRelease", t);
                }
                break;
            default:
        }
        return null;
    }

    /**
     * Returns the absolute path of a verified file for downloadItem, or throws. It throws
     * IOException when no target path can be built, DownloadException when the download fails or
     * leaves no file, and VerifyException when the final MD5 check fails. Sources are tried in
     * strict order, and a target file that fails its check is deleted so the next source starts
     * from an empty path.
     */
    private String fetchResource2(DownloadItem downloadItem, Map<String, DownloadCallback> map) throws Exception {
        LoggerFactory.getTraceLogger().info("DynamicRelease",
            "fetchResource(downloadItem=" + downloadItem + ")");

        boolean isCacheHit = false;
        File targetFile = getTargetFile(downloadItem, downloadItem.fileName);
        if (targetFile == null) {
            throw new IOException("targetFile is null");
        }

        // A file already at the target path is reused only if its MD5 matches; otherwise it is
        // removed so later steps do not build on stale content.
        if (targetFile.exists()) {
            if (verifyMd5(downloadItem.fileMD5, targetFile)) {
                isCacheHit = true;
            } else if (!targetFile.delete()) {
                TraceLogger.w("DynamicRelease", "Failed to delete targetFile: " + targetFile);
            }
        }

        // Second cache lookup: among the entries FileUtil.listFiles returns for the biz-type
        // directory whose name equals the target name, the first that exists and matches fileMD5
        // is taken. targetFile then points at that entry, so the returned path can lie outside the
        // version directory.
        if (!isCacheHit) {
            File upgradeDir = new File(this.context.getFilesDir(),downloadItem.bizType.toLowerCase());
            File[] cachedFiles = FileUtil.listFiles(upgradeDir, new TargetNameFilter(this, targetFile.getName()));
            if (cachedFiles != null && cachedFiles.length > 0) {
                for (File cf: cachedFiles) {
                    // A null fileMD5 never matches, because verifyMd5 returns false for a null
                    // hash.
                    if (cf.exists() && downloadItem.fileMD5 != null && verifyMd5(downloadItem.fileMD5, cf)) {
                        isCacheHit = true;
                        targetFile = cf;
                        break;
                    }
                }
            }
        }

        if (isCacheHit) {
            LoggerFactory.getTraceLogger().info("DynamicRelease", "Reused cached downloaded file:"+ targetFile);
            return targetFile.getAbsolutePath();
        }

        // Inline base64 content is written over the target and kept only if its MD5 matches;
        // writeBase64ToFile swallows its own errors, so this check is what detects a failed write.
        if (!TextUtils.isEmpty(downloadItem.fileContent)) {
            if (targetFile.exists()) {
                if (!targetFile.delete()) {
                    throw new IOException("Failed to delete targetFile: " + targetFile);
                }
            }
            writeBase64ToFile(downloadItem.fileContent, targetFile);
            if (verifyMd5(downloadItem.fileMD5, targetFile)) {
                LoggerFactory.getTraceLogger().info("DynamicRelease", "save fileContent to " + targetFile);
                return targetFile.getAbsolutePath();
            }
            if (!targetFile.delete()) {
                TraceLogger.w("DynamicRelease", "Failed to delete targetFile: " + targetFile);
            }
        }

        // A non-empty diffMD5 means a patch may be used; any failure in this step is logged and
        // falls through to the full download.
        if (!TextUtils.isEmpty(downloadItem.diffMD5)) {
            try {
                // bizType holds an enum name from DownloadItem, so valueOf restores the original
                // constant.
                String bundlePath = getBundleLocation(this.context, DynamicResourceBizType
                        .valueOf(downloadItem.bizType), downloadItem.resId);

                TraceLogger.d("DynamicRelease", downloadItem.resId + "@" + downloadItem.resVersion + " : diffSource=" + bundlePath);

                if (!TextUtils.isEmpty(bundlePath)) {
                    boolean result = mergePatch(downloadItem, targetFile, bundlePath);
                    if (result) {
                        LoggerFactory.getTraceLogger().info("DynamicRelease", "Success to use diff_file to merge :" + targetFile);
                        return targetFile.getAbsolutePath();
                    }
                }
            } catch (Throwable t) {
                TraceLogger.w("DynamicRelease", t);
            }
        }

        // The download writes straight into targetFile; the caller's DownloadCallback registered
        // under resId, if there is one, receives events through TransportCallbackAdapter.
        if (!TextUtils.isEmpty(downloadItem.fileUrl)) {
            LoggerFactory.getTraceLogger().info("DynamicRelease", "go to download :" + downloadItem.fileUrl);
            DownloadRequest request = new DownloadRequest(downloadItem.fileUrl);
            request.setPath(targetFile.getAbsolutePath());

            if (map != null && map.containsKey(downloadItem.resId)) {
                request.setTransportCallback(new TransportCallbackAdapter(map.get(downloadItem.resId)));
            }

            // future.get() blocks until the download finishes; any exception it throws, whatever
            // its cause, is rethrown as a DownloadException.
            Future<?> future = new DownloadManager(this.context).addDownload(request);
            try {
                future.get();
            } catch (Throwable t) {
                throw new DownloadException("download fail: time out.", t);
            }

        }

        // Also reached when fileUrl is empty and no earlier step left a file at the target, which
        // turns that case into a DownloadException.
        if (!targetFile.exists()) {
            throw new DownloadException("download fail: targetFile doesn't exist.");
        }

        // A file with the wrong MD5 is deleted and rejected; a null fileMD5 always ends here.
        if (!verifyMd5(downloadItem.fileMD5, targetFile)) {
            if (!targetFile.delete()) {
                TraceLogger.w("DynamicRelease", "Failed to delete targetFile: " + targetFile);
            }
            throw new VerifyException("download fail: checkFileInMd5 fail. fileMD5=" + downloadItem.fileMD5);
        }

        return targetFile.getAbsolutePath();
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns the lowercase hex digest, or null
     * when the file is missing or reading fails.
     */
    private static String computeMd5(File file) {
        if (file == null || !file.exists()) {
            return null;
        }

        InputStream in = null;
        byte[] buffer = new byte[1024];
        String hex = null;

        try {
            int numRead;
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);
            while ((numRead = in.read(buffer)) > 0) {
                messagedigest.update(buffer, 0, numRead);
            }

            hex = toHex(messagedigest.digest());
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        return hex;
    }

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Renders each byte as two lowercase hex digits, so a 16-byte MD5 becomes 32 characters.
     * Signed bytes are first shifted into 0..255: byte -1 becomes 255, giving high 15 and low 15,
     * so "ff"; byte 10 gives high 0 and low 10, so "0a".
     */
    private static String toHex(byte[] bytes) {
        final StringBuffer strBuffer = new StringBuffer();
        for (int idx = 0; idx < bytes.length; ++idx) {
            int bt = bytes[idx];
            if (bt < 0) {
                bt = 256 + bt;
            }
            int high = bt / 16;
            int low = bt % 16;
            strBuffer.append(HEX_DIGITS[high] + HEX_DIGITS[low]);
        }
        return strBuffer.toString();
    }

    /**
     * Records a diff-path outcome for the item under the given behave string; it is called for
     * success as well as failure, with tr null when there is no exception.
     */
    private static void logDiffFailure(DownloadItem downloadItem, String behave, Throwable tr) {
        DynamicReleaseBehaveLogger.writeDiffLog(downloadItem.bizType,
            downloadItem.resId, downloadItem.resVersion, downloadItem.resStatus, behave, tr);
    }

    /**
     * Decodes base64Str and writes the bytes to file, replacing its content. It returns silently
     * if the parent directory cannot be created and only logs decode or write errors, so callers
     * must verify the result themselves.
     */
    private static void writeBase64ToFile(String base64Str, File file) {
        FileOutputStream os = null;

        try {
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                return;
            }
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
            os = new FileOutputStream(file);
            os.write(bytes);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error("DynamicRelease", t);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Obtains the diff file (cache, inline content or download) and patches it onto diffBase into targetFile.
    private boolean mergePatch(DownloadItem downloadItem, File targetFile, String diffBase) {
        boolean mergeResult = false;
        try {
            // The diff sits next to the target under the _diff name; a copy already there is kept
            // only if it matches diffMD5.
            File diffFile = getTargetFile(downloadItem, downloadItem.diffFileName);
            boolean isCacheHit = false;
            if (diffFile.exists()) {
                if (verifyMd5(downloadItem.diffMD5, diffFile)) {
                    isCacheHit = true;
                } else if (!diffFile.delete()) {
                    TraceLogger.w("DynamicRelease", "Failed to delete diffFile: " + diffFile);
                }
            }

            // Same name-based search as for the full file, using DiffNameFilter and diffMD5.
            if (!isCacheHit) {
                File upgradeDir = new File(this.context.getFilesDir(),downloadItem.bizType.toLowerCase());
                File[] cachedFiles = FileUtil.listFiles(upgradeDir, new DiffNameFilter(this, diffFile.getName()));
                if (cachedFiles != null && cachedFiles.length > 0) {
                    for (File cf: cachedFiles) {
                        if (cf.exists() && verifyMd5(downloadItem.diffMD5, cf)) {
                            isCacheHit = true;
                            diffFile = cf;
                            break;
                        }
                    }
                }
            }

            if (isCacheHit) {
                LoggerFactory.getTraceLogger().info("DynamicRelease", "Reused cached downloaded file:"+diffFile);
            }

            // downloadSuccess means a diff file verified against diffMD5 is in place; inline
            // content and the URL are tried only while it is false.
            boolean downloadSuccess = isCacheHit;
            if (!isCacheHit && !TextUtils.isEmpty(downloadItem.diffContent)) {
                // If a stale diff cannot be deleted, the method logs Start|Fail_IO and throws; the
                // outer catch logs Start|Fail and the method returns false.
                if (diffFile.exists() && !diffFile.delete()) {
                    IOException diffDeleteFailure = new IOException("Failed to delete old diffFile: " + diffFile);
                    logDiffFailure(downloadItem, "Start|Fail_IO", diffDeleteFailure);
                    throw diffDeleteFailure;
                }
                writeBase64ToFile(downloadItem.diffContent, diffFile);
                TraceLogger.d("DynamicRelease", "save base64 success: " + diffFile);

                downloadSuccess = verifyMd5(downloadItem.diffMD5, diffFile);
                if (!downloadSuccess) {
                    if (!diffFile.delete()) {
                        TraceLogger.w("DynamicRelease", "Failed to delete diffFile: " + diffFile);
                    }
                } else {
                    LoggerFactory.getTraceLogger().info("DynamicRelease", "save diffContent to:" + diffFile);
                }
            }

            if (!downloadSuccess && !TextUtils.isEmpty(downloadItem.diffUrl)) {
                if (diffFile.exists() && !diffFile.delete()) {
                    IOException diffDeleteFailure = new IOException("Failed to delete old diffFile: " + diffFile);
                    logDiffFailure(downloadItem, "Start|Fail_IO", diffDeleteFailure);
                    throw diffDeleteFailure;
                }
                // Unlike the full download, no DownloadCallback is attached here, and any failure
                // is only logged, leaving downloadSuccess false.
                DownloadRequest request = new DownloadRequest(downloadItem.diffUrl);
                request.setPath(diffFile.getAbsolutePath());
                Future<?> future = new DownloadManager(this.context).addDownload(request);
                try {
                    future.get();
                    TraceLogger.d("DynamicRelease", diffFile + " download success.");
                    if (!diffFile.exists()) {
                        logDiffFailure(downloadItem, "Start|Fail_Download", new DownloadException("download fail: diffFile doesn't exist."));
                    } else if (verifyMd5(downloadItem.diffMD5, diffFile)) {
                        downloadSuccess = true;
                    } else {
                        logDiffFailure(downloadItem, "Start|Download|Fail_Verify", null);
                        if (!diffFile.delete()) {
                            TraceLogger.w("DynamicRelease", "Failed to delete diffFile: " + diffFile);
                        }
                    }
                } catch (Throwable e) {
                    logDiffFailure(downloadItem, "Start|Fail_Download", e);
                }
            }

            // The target is cleared before patching. BasePatcher.patcher receives the output path,
            // the installed bundle as base, the diff, and both expected MD5 values, and its
            // boolean result decides mergeResult.
            if (downloadSuccess) {
                if (targetFile.exists() && !targetFile.delete()) {
                    IOException targetDeleteFailure = new IOException("Failed to delete targetFile: " + targetFile);
                    throw targetDeleteFailure;
                }
                try {
                    boolean patched = BasePatcher.patcher(targetFile.getAbsolutePath(), diffBase, diffFile.getAbsolutePath(), downloadItem.fileMD5, downloadItem.diffMD5);
                    TraceLogger.d("DynamicRelease", diffFile + " merge patch => " + targetFile + ", result=" + patched);
                    if (!patched) {
                        logDiffFailure(downloadItem, "Start|Download|Verify|Fail_Merge", null);
                    } else {
                        mergeResult = true;
                        logDiffFailure(downloadItem, "Start|Download|Verify|Success", null);
                    }
                } catch (Throwable e) {
                    logDiffFailure(downloadItem, "Start|Download|Verify|Fail_Merge", e);
                }
            }
        } catch (Throwable t) {
            logDiffFailure(downloadItem, "Start|Fail", t);
        }
        return mergeResult;
    }

    /**
     * True only when md5 is non-null, the file exists and its computed digest matches ignoring
     * case; a null digest from computeMd5 also gives false.
     */
    private static boolean verifyMd5(String md5, File file) {
        if (md5 != null && file != null && file.exists()) {
            String fileMd5 = ResourceDownloader.computeMd5(file);
            return md5.equalsIgnoreCase(fileMd5);
        } else {
            return false;
        }
    }

    /**
     * Fetches the items of one release one after another and returns entities only for those that
     * succeeded, so the list can be shorter than resourceItems; failures are logged, not thrown.
     */
    public final List<DynamicReleaseEntity> downloadResources(DynamicResourceInfo dynamicResourceInfo,
                                                        List<DynamicResourceItem> resourceItems,
                                                        Map<String, DownloadCallback> callbacks) {

        List<DynamicReleaseEntity> dynamicReleaseEntityList = new ArrayList<>(resourceItems.size());
        final String drv = dynamicResourceInfo.version;
        final DynamicResourceBizType dynamicResourceBizType = dynamicResourceInfo.bizType;
        for (DynamicResourceItem item : resourceItems) {
            DownloadItem downloadItem = new DownloadItem(dynamicResourceBizType, drv, item);
            try {
                String location = fetchResource2(downloadItem, callbacks);
                LoggerFactory.getTraceLogger().warn("DynamicRelease", "Downloaded item location: " + location);
                dynamicReleaseEntityList.add(new DynamicReleaseEntity(drv, item.resId, item.resVersion, item.resType, item.issueDesc, location));
            } catch (Throwable t) {
                // Maps the failure to a behave string: DownloadException to Fail_Download,
                // VerifyException to Fail_Verify, and anything else, such as the IOException for a
                // null target path, to Fail_IO.
                String behaveType = "Start|Fail_IO";
                if (t instanceof DownloadException) {
                    behaveType = "Start|Fail_Download";
                } else if (t instanceof VerifyException) {
                    behaveType = "Start|Download|Fail_Verify";
                }
                DynamicReleaseBehaveLogger.writeLog(dynamicResourceBizType.name(), item.resId, item.resVersion,
                        item.resStatus.intValue(), behaveType, t);
            }
        }

        return dynamicReleaseEntityList;
    }
}
