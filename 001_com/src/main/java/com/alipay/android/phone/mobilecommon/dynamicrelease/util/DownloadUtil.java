/*
 * Downloads a file to a local path through the transport DownloadManager and skips the download
 * when the file already there matches the expected MD5. Both entry points share isFileValid. The
 * async one queues the request and reports progress only through the caller's callback. The sync
 * one blocks on the download future and then checks the file itself.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;

import java.io.File;
import java.util.concurrent.Future;

public class DownloadUtil {
    /**
     * A file counts as valid only when an expected MD5 is given, the file exists and its computed
     * digest equals the MD5 exactly; on a mismatch the file is deleted. Because FileMd5 returns ""
     * on a read failure, an unreadable file also mismatches and is deleted.
     */
    private static boolean isFileValid(String outFilePath, String fileMD5) {
        File destFile = new File(outFilePath);
        if (TextUtils.isEmpty(fileMD5) || !destFile.exists()) {
            return false;
        } else {
            String localFileMD5 = FileMd5.computeFileMd5(outFilePath);
            if (fileMD5.equals(localFileMD5)) {
                return true;
            } else {
                destFile.delete();
                return false;
            }
        }
    }

    /**
     *
     * @return false means download, true means exists
     */
    public static boolean downloadUrlAsync(Context context, boolean isForceDownload,
                                           String outFilePath, String fileUrl,
                                           String fileMD5, TransportCallback transportCallback) {
        // Returns true only when a matching file already exists and nothing is queued; false
        // covers both a queued download and a missing path or URL, so the result of a queued
        // download reaches the caller only through transportCallback.
        LoggerFactory.getTraceLogger().info("DynamicRelease", "downloadUrlAsync fileUrl:" + fileUrl);
        if (TextUtils.isEmpty(outFilePath) || TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        // With an empty fileMD5 this check always fails, so the file is downloaded on every call.
        if (!isForceDownload && isFileValid(outFilePath, fileMD5)) {
            return true;
        }
        DownloadRequest request = new DownloadRequest(fileUrl);
        request.setPath(outFilePath);
        request.setTransportCallback(transportCallback);
        // A new DownloadManager is created for each call.
        DownloadManager downloadManager = new DownloadManager(context);
        downloadManager.addDownload(request);
        return false;
    }

    public static boolean downloadUrlSync(Context context, boolean isForceDownload,
                                          String outFilePath, String fileUrl, String fileMD5) {
        LoggerFactory.getTraceLogger().info("DynamicRelease","downloadUrlSync fileUrl:" + fileUrl);
        if (TextUtils.isEmpty(outFilePath) || TextUtils.isEmpty(fileUrl)) {
            return false;
        }
        if (!isForceDownload && isFileValid(outFilePath, fileMD5)) {
            return true;
        }
        DownloadRequest request = new DownloadRequest(fileUrl);
        request.setPath(outFilePath);
        DownloadManager downloadManager = new DownloadManager(context);
        // future.get makes the calling thread wait until the download ends.
        Future future = downloadManager.addDownload(request);
        try {
            future.get();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().info("DynamicRelease",
                    "downloadUrlSync url: " + fileUrl + " failed:" + Log.getStackTraceString(e));
        }
        // Success is judged from the file on disk, not from the future: a download with the wrong
        // content is deleted and reported as false, and an empty fileMD5 always yields false here.
        return isFileValid(outFilePath, fileMD5);
    }
}
