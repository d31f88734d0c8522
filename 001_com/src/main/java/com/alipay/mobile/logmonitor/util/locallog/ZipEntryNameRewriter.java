/*
 * Chooses the name a log file gets inside an upload zip: the leading millisecond stamp before the
 * first underscore is replaced by the uploader's formatted date, and files whose parent directory
 * is named dirName get a _bak suffix.
 */
package com.alipay.mobile.logmonitor.util.locallog;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.ZipUtil$ZipFileHandler;

import java.io.File;
import java.util.Date;

final class ZipEntryNameRewriter implements ZipUtil$ZipFileHandler {
    final String dirName;
    final AlipayLogUploader uploader;

    ZipEntryNameRewriter(AlipayLogUploader uploader, String str) {
        this.uploader = uploader;
        this.dirName = str;
    }

    @Override
    public final String handleFileNameInZip(File file) {
        if (file == null) {
            return null;
        }
        String name = file.getName();
        try {
            String[] split = name.split("_");
            // A name without a numeric prefix fails here and falls to the catch, which keeps the
            // original name; replace swaps every occurrence of the prefix, not only the first.
            Date date = new Date(Long.parseLong(split[0]));
            String str = name.replace(split[0], this.uploader.dateFormat.format(date));
            if (this.dirName == null) {
                return str;
            }
            File parentFile = file.getParentFile();
            if (parentFile == null) {
                return str;
            }
            if (!this.dirName.equals(parentFile.getName())) {
                return str;
            }
            return str + "_bak";
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().warn(AlipayLogUploader.TAG, name + " handleFileNameInZip", th);
            return name;
        }
    }
}
