package com.alipay.mobile.logmonitor.util.locallog;

import android.content.Context;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.http.BaseHttpClient;
import com.alipay.mobile.common.logging.http.LoggingHttpClientFactory;
import com.alipay.mobile.common.logging.util.ZipUtil$ZipFileHandler;
import com.alipay.mobile.logmonitor.util.DiagnoseTaskCallback;
import com.alipay.mobile.logmonitor.util.UploadConstants$Code;
import com.alipay.mobile.logmonitor.util.upload.UploadCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads local log files: they are zipped (entries named by ZipEntryNameRewriter), the zip is
 * sent gzipped to the log host (bizCode "LocalLog"), one failure is retried, and the outcome goes
 * to taskCallback (UploadResultHandler).
 */
public class AlipayLogUploader {
    static final String TAG = "AlipayLogUploader";

    /** renamePositiveFiles: uploaded files get a ".pzt" mark; targetFile: where the zip is kept (null: nowhere). */
    public static class UploadConfig {
        public boolean renamePositiveFiles;
        public File targetFile;
        public String bakDirName;
    }

    final Context context;
    final List<File> uploadFiles;
    final UploadConfig uploadConfig;
    final DiagnoseTaskCallback taskCallback;
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);

    public AlipayLogUploader(Context context, List<File> uploadFiles, UploadConfig uploadConfig, DiagnoseTaskCallback taskCallback) {
        this.context = context;
        this.uploadFiles = uploadFiles;
        this.uploadConfig = uploadConfig;
        this.taskCallback = taskCallback;
    }

    public void upload() {
        File tempZipFile = new File(context.getCacheDir(), "locallog_" + System.currentTimeMillis() + ".zip");
        StringBuilder message = new StringBuilder("files: ").append(uploadFiles.size());
        try {
            zip(tempZipFile, new ZipEntryNameRewriter(this, uploadConfig.bakDirName));
        } catch (Throwable e) {
            tempZipFile.delete();
            if (taskCallback != null) {
                taskCallback.onFailure(UploadConstants$Code.ZIPPING_ERROR, e.toString());
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bizCode", "LocalLog");
        params.put("userId", LoggerFactory.getLogContext().getUserId());
        params.put("fileName", tempZipFile.getName());
        UploadResultHandler handler = new UploadResultHandler(this, uploadConfig.targetFile, tempZipFile, message, params);
        uploadCoreForRetry(tempZipFile, handler, params, message.toString());
    }

    private void zip(File zipFile, ZipUtil$ZipFileHandler handler) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : uploadFiles) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(handler.handleFileNameInZip(file)));
                copy(new FileInputStream(file), out);
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    /** One POST of the zip; the result goes to callback (which may call this again to retry). */
    void uploadCoreForRetry(File zipFile, UploadCallback callback, HashMap params, String message) {
        try {
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(gzip);
            copy(new FileInputStream(zipFile), out);
            out.close();
            BaseHttpClient client = LoggingHttpClientFactory.getHttpClient(
                    LoggerFactory.getLogContext().getLogHost() + "/loggw/logUpload.do", context);
            client.synchronousRequestByPOST(gzip.toByteArray(), params);
            int code = client.getResponseCode();
            client.closeStreamForNextExecute();
            if (code == 200) {
                callback.onSuccess();
            } else {
                callback.onError(UploadConstants$Code.RESULT_FAILURE, message + ", response code " + code);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn(TAG, "upload " + zipFile.getName(), e);
            callback.onError(UploadConstants$Code.NETWORK_ERROR, e.toString());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
