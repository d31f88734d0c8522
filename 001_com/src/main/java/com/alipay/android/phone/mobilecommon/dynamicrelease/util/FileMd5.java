/*
 * Computes a file's MD5 digest as lowercase hex and returns an empty string on any failure.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.util;

import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 计算文件MD5，失败时返回空串
 */
public final class FileMd5 {

    public static String computeFileMd5(String filepath) {
        InputStream inputStream = null;
        try {
            // Reads the file in 8 KB chunks, so a large file is never loaded whole.
            byte[] buffer = new byte[8192];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            inputStream = new BufferedInputStream(new FileInputStream(filepath));
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            byte[] md5 = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Adding 0x100 forces a three-digit hex string, and substring(1) drops the leading
                // 1, which keeps each byte at two digits: byte 0x0a gives 10+256=266, "10a", then
                // "0a"; byte -1 gives 255+256=511, "1ff", then "ff".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("DynamicRelease",
                    "fildMd5 error: " + Log.getStackTraceString(e));
            // A missing or unreadable file, or an unavailable MD5 algorithm, ends here; callers
            // such as DownloadUtil treat the result as a mismatch.
            return "";
        } finally {
            // The stream is closed whether hashing succeeded or not; an error while closing is
            // only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LoggerFactory.getTraceLogger().error("DynamicRelease",
                            "fildMd5 error: " + Log.getStackTraceString(e));
                }
            }
        }
    }
}
