/*
 * Computes lowercase 32-character hex MD5 strings for files and streams, and compares two streams
 * by digest. Every path goes through md5OfStream, which reads the stream to its end and closes it.
 * Failures are logged and turned into null rather than thrown.
 */
package com.alipay.mobile.quinox.security;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

@SuppressWarnings({"UnusedDeclaration", "FinalMethod"})
final public class Md5Util {

  /**
   * 十六进制字符表。
   */
  private final static String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
          "a", "b", "c", "d", "e", "f" };

  /**
   * 获取文件的 MD5
   * @param file File
   * @return String
   */
  static public String md5OfFile(File file) {
    // A missing file gives null without logging; the stream opened below is closed by md5OfStream.
    if (!file.exists()) {
      return null;
    }
    try {
      InputStream in = new FileInputStream(file);
      return md5OfStream(in);
    } catch (Throwable e) {
      Log.w("Md5Util", e);
      return null;
    }
  }

  /**
   * 获取流的 MD5
   * @param in InputStream
   * @return String
   */
  static public String md5OfStream(InputStream in) {
    try {
      byte[] buffer = new byte[1024];
      int len;
      MessageDigest digest = MessageDigest.getInstance("MD5");
      // A read returning 0 ends the loop, just as end of stream does.
      while ((len = in.read(buffer)) > 0) {
        digest.update(buffer, 0, len);
      }

      byte[] bytes = digest.digest();

      /**
       * 二进制转换。
       */
      StringBuffer rtnStrBuffer = new StringBuffer();

      for (int i = 0; i < bytes.length; i++) {
        int n = bytes[i];
        // Bytes are signed, so negative values are shifted into 0..255 before being split into two
        // nibbles. For example, byte -1 becomes 255, giving 15 and 15, which is appended as "ff".
        if (n < 0) {
          n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        rtnStrBuffer.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
      }

      return rtnStrBuffer.toString();
    } catch (Throwable e) {
      Log.e("Md5Util", e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          Log.e("Md5Util", "", e);
        }
      }
    }
    return null;
  }

  // Both streams are read to the end and closed. The result is false when either stream is null or
  // either digest fails, and true only when the two digest strings are equal.
  static public boolean isSameMd5(InputStream is1, InputStream is2) {
    boolean result = false;
    if (is1 != null && is2 != null) {
      String md5One = md5OfStream(is1);
      String md5Two = md5OfStream(is2);

      if (!StringUtil.isEmpty(md5One) && !StringUtil.isEmpty(md5Two)) {
        result = StringUtil.equals(md5One, md5Two);
      }
    }
    return result;
  }

}
