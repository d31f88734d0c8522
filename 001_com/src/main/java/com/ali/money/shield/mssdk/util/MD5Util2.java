/*
 * Hex-encoding hashing helpers. File, string and byte hashing share one static MessageDigest
 * created in the static block and lock on it, while signature hashing builds its own digest. Each
 * digest() call also resets the shared digest for the next caller. getCrc32 returns a CRC-32 as a
 * decimal string.
 */
package com.ali.money.shield.mssdk.util;

import android.content.pm.Signature;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

public class MD5Util2
{
  protected static MessageDigest digest;
  static char[] hexDigits;

	static
	{
		digest = null;
		hexDigits = new char[] {};

		try {
			digest = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			Logger2.logError("MS-SDK", "not support MD5Util");
		}
	}

  public static String getFileMd5(File paramFile)
    throws IOException
  {
    long l = System.currentTimeMillis();
    FileInputStream localFileInputStream = new FileInputStream(paramFile);
    byte[] arrayOfByte = new byte[1024];
    int i = 0;
    // The lock is held for the whole file, so concurrent callers run one after another. digest
    // must be non-null, because synchronizing on null throws NullPointerException.
    synchronized (digest)
    {
      while (true)
      {
        int j = localFileInputStream.read(arrayOfByte);
        if (j <= 0)
          break;
        digest.update(arrayOfByte, 0, j);
        i++;
        // After every 1024 reads of up to 1024 bytes each, about 1 MiB, the thread yields to other
        // threads.
        if (1024 == i)
        {
          Thread.yield();
          i = 0;
        }
      }
      localFileInputStream.close();
      String str = bytesToHex(digest.digest());
      Logger2.logDebug("MS-SDK", "MD5Util.getFileMD5String cost: " + (System.currentTimeMillis() - l) + "");
      return str;
    }
  }

  public static String getStringMd5(String paramString)
  {
    // getBytes uses the platform default charset.
    return getBytesMd5(paramString.getBytes());
  }

  public static String getBytesMd5(byte[] paramArrayOfByte)
  {
    synchronized (digest)
    {
      digest.update(paramArrayOfByte);
      String str = bytesToHex(digest.digest());
      return str;
    }
  }

  /**
   * All signatures feed one digest in array order. A null array hashes empty input, and any
   * exception yields "".
   */
  public static String getSignatureMd5(Signature[] paramArrayOfSignature)
  {
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("");
      if (paramArrayOfSignature != null)
      {
        int i = paramArrayOfSignature.length;
        for (int j = 0; j < i; j++)
        {
          Signature localSignature = paramArrayOfSignature[j];
          localMessageDigest.update(localSignature.toByteArray());
        }
      }
      String str = toHexString(localMessageDigest.digest());
      return str;
    }
    catch (Exception localException)
    {
    }
    return "";
  }

  public static String getCrc32(String paramString)
  {
    CRC32 localCRC32 = new CRC32();
    localCRC32.update(paramString.getBytes());
    // getValue is unsigned 32-bit, so the string ranges from 0 to 4294967295.
    return String.valueOf(localCRC32.getValue());
  }

  public static String toHexString(byte[] paramArrayOfByte)
  {
    StringBuilder localStringBuilder = new StringBuilder(2 * paramArrayOfByte.length);
    for (int i = 0; i < paramArrayOfByte.length; i++)
    {
      // Masking promotes the byte to an int first, so a byte of -1 gives index 15 for both
      // nibbles. Each byte becomes two characters.
      localStringBuilder.append(hexDigits[((0xF0 & paramArrayOfByte[i]) >>> 4)]);
      localStringBuilder.append(hexDigits[(0xF & paramArrayOfByte[i])]);
    }
    return localStringBuilder.toString();
  }

  private static String bytesToHex(byte[] paramArrayOfByte)
  {
    int i = paramArrayOfByte.length;
    StringBuffer localStringBuffer = new StringBuffer(i * 2);
    for (int j = 0; j < i + 0; j++)
    {
      int k = paramArrayOfByte[j];
      char c1 = hexDigits[((k & 0xF0) >> 4)];
      char c2 = hexDigits[(k & 0xF)];
      localStringBuffer.append(c1);
      localStringBuffer.append(c2);
    }
    return localStringBuffer.toString();
  }
}
