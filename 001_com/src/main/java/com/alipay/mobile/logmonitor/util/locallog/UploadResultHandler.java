/*
 * Takes the outcome of one log upload for AlipayLogUploader and finishes it: it reports to the
 * uploader's task callback, keeps or discards the temporary zip, and on success may rename the
 * uploaded files. On a first ordinary error it waits 30 seconds and asks the uploader to retry
 * with this same handler, so the error count carries into the second attempt and that attempt's
 * result is final.
 */
package com.alipay.mobile.logmonitor.util.locallog;

import android.os.SystemClock;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.FileUtil;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.logmonitor.util.UploadConstants$Code;
import com.alipay.mobile.logmonitor.util.upload.UploadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

final class UploadResultHandler implements UploadCallback {
    /**
     * Counts onError calls across the first attempt and its retry; it is never reset.
     */
    private int errorCount = 0;
    final File targetFile;
    final File tempZipFile;
    /**
     * Shared text of the upload report; error details are appended to it on each failure that has
     * a task callback.
     */
    final StringBuilder uploadMessage;
    final HashMap uploadParams;
    final AlipayLogUploader uploader;
    
    UploadResultHandler(AlipayLogUploader uploader, File file, File file2, StringBuilder stringBuilder, HashMap hashMap) {
        this.uploader = uploader;
        this.targetFile = file;
        this.tempZipFile = file2;
        this.uploadMessage = stringBuilder;
        this.uploadParams = hashMap;
    }
    
    @Override
    public final void onSuccess() {
        if (this.uploader.taskCallback != null) {
            this.uploader.taskCallback.onSuccess();
        }
        // With a target set, the temporary zip is moved there; a failed move is logged and does
        // not stop the rest of the success handling.
        if (this.targetFile != null) {
            try {
                FileUtil.moveFile(this.tempZipFile, this.targetFile);
            } catch (Throwable th) {
                LoggerFactory.getTraceLogger().error(AlipayLogUploader.TAG, "upload success to move zip file", th);
            }
        }
        FileUtil.deleteFileNotDir(this.tempZipFile);
        if (this.uploader.uploadConfig.renamePositiveFiles) {
            // One random suffix is drawn per pass and shared by all renamed files.
            String str = "_" + LoggingUtil.randomInteger(10, 100);
            for (int i = 0; i < this.uploader.uploadFiles.size(); i++) {
                File file = (File) this.uploader.uploadFiles.get(i);
                // Null, missing or directory entries are skipped; a failed rename is logged and
                // the loop goes on.
                if (file != null && file.exists() && file.isFile()) {
                    String absolutePath = file.getAbsolutePath();
                    // Example with suffix _42: a.zip becomes a_42.pzt.zip, b.2nd becomes
                    // b_42.pzt.2nd, and c.log becomes c.log_42.pzt.
                    if (absolutePath.endsWith(".zip")) {
                        absolutePath = absolutePath.substring(0, absolutePath.length() - 4) + str + ".pzt.zip";
                    } else if (absolutePath.endsWith(".2nd")) {
                        absolutePath = absolutePath.substring(0, absolutePath.length() - 4) + str + ".pzt.2nd";
                    } else {
                        absolutePath = absolutePath + str + ".pzt";
                    }
                    File file2 = new File(absolutePath);
                    try {
                        FileUtil.moveFile(file, file2);
                    } catch (Throwable th2) {
                        LoggerFactory.getTraceLogger().error(AlipayLogUploader.TAG, "upload success to rename positive files", th2);
                    }
                }
            }
        }
    }
    
    @Override
    public final void onError(UploadConstants$Code code, String str) {
        boolean z;
        this.errorCount++;
        // the first failure is retried once, unless the network type does not match
        if (this.errorCount != 1 || code == UploadConstants$Code.NET_NOT_MATCH) {
            z = true;
        } else {
            z = false;
        }
        // Final failure: report the caller's code, then keep or drop the zip the same way as on
        // success.
        if (z) {
            if (this.uploader.taskCallback != null) {
                this.uploadMessage.append(", error count: ").append(this.errorCount);
                this.uploadMessage.append(", upload message: ").append(str);
                this.uploader.taskCallback.onFailure(code, this.uploadMessage.toString());
            }
            if (this.targetFile != null) {
                try {
                    FileUtil.moveFile(this.tempZipFile, this.targetFile);
                } catch (Throwable th) {
                    LoggerFactory.getTraceLogger().error(AlipayLogUploader.TAG, "upload error to move zip file", th);
                }
            }
            FileUtil.deleteFileNotDir(this.tempZipFile);
            return;
        }
        // Taken before the appends below, so the retry report and the retried upload both get the
        // text without this error's details, while uploadMessage keeps them for the final report,
        // e.g. ", error count: 1, upload message: A, error count: 2, upload message: B".
        String stringBuilder = this.uploadMessage.toString();
        if (this.uploader.taskCallback != null) {
            this.uploadMessage.append(", error count: ").append(this.errorCount);
            this.uploadMessage.append(", upload message: ").append(str);
            this.uploader.taskCallback.onFailure(UploadConstants$Code.FILE_UPLOADING_RETRY, stringBuilder);
        }
        LoggerFactory.getTraceLogger().info(AlipayLogUploader.TAG, "uploadCoreForRetry wait 30s");
        // Blocks the calling thread for 30 seconds before the retry starts.
        SystemClock.sleep(TimeUnit.SECONDS.toMillis(30));
        this.uploader.uploadCoreForRetry(this.tempZipFile, this, this.uploadParams, stringBuilder);
    }
}
