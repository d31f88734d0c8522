/*
 * Reads the archive comment stored at the end of a ZIP file, such as an APK, and caches it in a
 * static field; separately reads one query parameter from a Uri. extractZipComment loads only the
 * file's tail and passes it to parseZipComment, which finds the end record. A failed or empty read
 * stores null.
 */
package android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.utils.BundleUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CommentHelper {
    /**
     * Shared across calls; once it holds a non-empty string, extractZipComment returns it without
     * reading any file, whatever path is passed.
     */
    private static String cachedComment = null;

    /**
     * Scans the buffer backwards for the ZIP end-of-central-directory record
     * ("PK\5\6") and returns the archive comment stored after it.
     */
    private static String parseZipComment(byte[] buffer, int len) {
        String comment = null;
        // 22 is the fixed size of the end record, so the search starts at the last offset where a
        // whole record fits. For a 100-byte read it starts at 78 and steps down, so the signature
        // nearest the end wins.
        int endIndex = Math.min(buffer.length, len) - 22;
        while (endIndex >= 0) {
            boolean isComment = true;
            for (int i = 0; i < 4; i++) {
                if (buffer[endIndex + i] != (new byte[]{80, 75, 5, 6})[i]) {
                    isComment = false;
                    break;
                }
            }
            if (isComment) {
                // comment length is a little-endian unsigned short at offset 20
                int commentLen = ((buffer[endIndex + 20] < (byte) 0 ? 256 + buffer[endIndex + 20] : buffer[endIndex + 20]) + ((buffer[endIndex + 21] >= (byte) 0 ? buffer[endIndex + 21] : 256 + buffer[endIndex + 21]) * 256));
                // The comment text starts right after the 22-byte record and is decoded with the
                // platform default charset.
                comment = new String(buffer, endIndex + 22, commentLen);
                break;
            }
            endIndex--;
        }
        return comment;
    }

    public static String extractZipComment(String filePath) {
        // A null or empty cached value triggers a fresh read, so an archive without a comment is
        // scanned again on every call.
        if (!TextUtils.isEmpty(cachedComment)) {
            return cachedComment;
        }
        File apkFile = new File(filePath);
        int fileLen = (int) apkFile.length();
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(apkFile);
            try {
                // A 300000-byte file gets a 102400-byte buffer after skipping 197600 bytes; a
                // 5000-byte file is read whole with no skip.
                byte[] buffer = new byte[Math.min(fileLen, 102400)];
                inputStream.skip((long) (fileLen - buffer.length));
                int len = inputStream.read(buffer);
                if (len > 0) {
                    cachedComment = parseZipComment(buffer, len);
                } else {
                    cachedComment = null;
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e2) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e3) {
                    }
                }
                cachedComment = null;
                return cachedComment;
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                    }
                }
                throw th;
            }
        } catch (Exception e5) {
            cachedComment = null;
            return cachedComment;
        }
        return cachedComment;
    }

    public static String getValueForKey(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return null;
        }
        // The query string is parsed into a Bundle and the key is read from it as a string; null
        // is returned when no Bundle results.
        Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
        if (bundle != null) {
            return bundle.getString(key);
        }
        return null;
    }
}
