/*
 * Computes the Adler-32 checksum of a whole file read into memory. It returns -1 when the file is
 * absent or reading fails; no real checksum equals -1, since getValue lies in 0 to 2^32-1.
 */
package com.alipay.mobile.quinox.security;

import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.Adler32;

@SuppressWarnings("FinalMethod")
final public class Adler32Verifier {

  public static long computeAdler32(File file) {
    if (file.exists()) {
      try {
        FileInputStream stream = new FileInputStream(file);
        Adler32 adler32 = new Adler32();
        byte[] bytes = StreamUtil.streamToBytes(stream);
        adler32.update(bytes);
        return adler32.getValue();
      } catch (Throwable e) {
        Log.w("Adler32Verifier", e);
      }
    }
    return -1;
  }

}
