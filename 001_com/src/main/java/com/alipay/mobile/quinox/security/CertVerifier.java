/*
 * Checks that bundle archives were signed with the public key carried in the app's
 * "client_signature" meta-data. init must run first to load that key; until the key loads,
 * verifyBundle rejects every bundle that needs a check. Verification takes a SHA-1 digest of
 * classes.dex. It then checks a hex RSA signature stored as the archive's ZIP comment, or, when
 * there is no comment, the JAR certificates attached to classes.dex. Bundles that do not ask for a
 * check, and all bundles when skipSignCheck is set, pass without the file being opened.
 */
package com.alipay.mobile.quinox.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 证书相关的校验
 */
@SuppressWarnings({"Java7WithTryWithResources", "UnusedDeclaration", "FinalMethod", "AutoBoxing"})
final public class CertVerifier {
    // When true, verifyBundle accepts every bundle without opening it.
    private boolean skipSignCheck;
    // Null until init loads it; a null key makes verifyBundle return false for bundles that need a
    // check.
    private PublicKey publicKey;

    public CertVerifier(boolean skipSignCheck) {
        this.skipSignCheck = skipSignCheck;
    }

    /**
     * ZIP file format:
     * +============================
     * | ZIP data                   |
     * +============================
     * | End of central directory   |
     * +============================
     * <p/>
     * <p/>
     * End of central directory format:
     * <p/>
     * offset  bytes  description
     * +=========================================================================
     * |   0   4   end of central directory signature  = 0x06054b50             |
     * +-------------------------------------------------------------------------
     * |   4   2   number of this disk                                          |
     * +-------------------------------------------------------------------------
     * |   6   2   disk where central directory starts                          |
     * +-------------------------------------------------------------------------
     * |   8   2   number of central directory records on this disk             |
     * +-------------------------------------------------------------------------
     * |  10   2   total number of central directory records                    |
     * +-------------------------------------------------------------------------
     * |  12   4   size of central directory (bytes)                            |
     * +-------------------------------------------------------------------------
     * |  16   4   offset of start of central directory                         |
     * +-------------------------------------------------------------------------
     * |  20   2   comment length      = n                                      |
     * +-------------------------------------------------------------------------
     * |  22   n   comment             n bytes of zip file comment              |
     * +-------------------------------------------------------------------------
     */
    private static String readZipComment(File apkFile) {
        // Reads at most the last 8192 bytes, where the end-of-central-directory record sits. For
        // example, a 100000-byte file skips 91808 bytes and reads 8192, while a smaller file is
        // read whole. Any I/O failure yields null, which verifyJarSignature treats as no comment.
        String comment = null;
        try {
            int fileLength = (int) apkFile.length();
            FileInputStream file = new FileInputStream(apkFile);
            byte[] buffer = new byte[Math.min(fileLength, 8192)];

            file.skip(fileLength - buffer.length);
            int numReadBytes = file.read(buffer);
            if (numReadBytes > 0) {
                comment = findZipComment(buffer, numReadBytes);
            }
            file.close();
        } catch (Exception e) {
            apkFile.getAbsolutePath();
        }
        return comment;
    }

    private static String findZipComment(byte[] buffer, int bufLen) {
        int totalLen = Math.min(buffer.length, bufLen);

        // The record signature from the table above, in the little-endian order it has on disk.
        byte[] magicDirEnd = {0x50, 0x4b, 0x05, 0x06};
        int magicCount = magicDirEnd.length;

        // Scanning starts 26 bytes before the end and moves backward, so the record nearest the
        // end of the file wins.
        int endOfCentralDirOffset = totalLen - magicCount - 22;
        for (int i = endOfCentralDirOffset; i >= 0; i--) {
            boolean isMagicStart = true;
            for (int k = 0; k < magicCount; k++) {
                if (buffer[i + k] != magicDirEnd[k]) {
                    isMagicStart = false;
                    break;
                }
            }
            if (isMagicStart) {
                // The comment length is the little-endian 16-bit field at offset 20 of the record.
                int commentLen = ((buffer[i + 20] & 0xff) + (buffer[i + 21] & 0xff) * 256);
                // Counts the bytes actually present after the fixed 22-byte record. For example,
                // totalLen 8192 with the record at 8070 gives 100.
                int realLen = totalLen - i - 22;
                LogUtil.i("CertVerifier", "ZIP comment found at buffer position "
                        + (i + 22) + " with len=" + commentLen + ", good!");

                if (commentLen != realLen) {
                    LogUtil.i("CertVerifier",
                            "WARNING! ZIP comment size mismatch: "
                                    + "directory says len is " + commentLen
                                    + ", but file ends after " + realLen + " bytes!");
                }
                // The shorter of the two lengths keeps a wrong length field from reading past the
                // buffer; the bytes are decoded with the platform default charset.
                return new String(buffer, i + 22, Math.min(commentLen, realLen));
            }
        }

        LogUtil.d("CertVerifier", "ERROR! ZIP comment NOT found!");
        return null;
    }


    private static boolean verifyJarSignature(PublicKey publicKey, final String archive) throws IOException,
            NoSuchAlgorithmException {
        JarFile jarFile = null;
        try {
            File file = new File(archive);
            jarFile = new JarFile(archive);
            byte[] digest;

            // An archive without a classes.dex entry is accepted with no signature check.
            JarEntry classesDex = jarFile.getJarEntry("classes.dex");
            if (classesDex != null) {
                // Reading classes.dex to its end here is also what lets JarEntry.getCertificates
                // return certificates in the no-comment path, because they are known only after
                // the entry's data has been fully read.
                digest = computeSha1Digest(jarFile, classesDex);
            } else {
                return true;
            }

            String oldcert = readZipComment(file);
            // Without a comment, verification falls to the JAR signing certificates of
            // classes.dex.
            if (oldcert == null) {
                LogUtil.d("CertVerifier", "old cert: " + archive);
                return verifyCertificates(publicKey, classesDex, archive);
            } else {
                // The comment is read as hex, two characters per signature byte. An odd length
                // rounds up, matching the leading zero that HexDecoder adds.
                byte[] sig = new byte[0 + ((oldcert.length() + 1) / 2)];
                HexDecoder.hexToBytes(oldcert, sig);
                // The archive is closed before the RSA check and nulled, so the finally block does
                // not close it a second time.
                jarFile.close();
                jarFile = null;

                Signature verifier = Signature.getInstance("SHA1withRSA");
                try {
                    verifier.initVerify(publicKey);
                    // The signed data is the 20-byte SHA-1 digest of classes.dex, which
                    // SHA1withRSA hashes again, not the file contents.
                    verifier.update(digest);
                    return verifier.verify(sig);
                } catch (InvalidKeyException e) {
                } catch (SignatureException e) {
                }
                // A key or signature format error counts as a failed verification rather than
                // being thrown.
                return false;
            }
        } finally {
            if (jarFile != null) {
                jarFile.close();
            }
        }
    }

    // Passes when any certificate attached to the entry was signed by the given key, trying them
    // from last to first. A null or empty array fails.
    private static boolean verifyCertificates(PublicKey pk, JarEntry classesDex, String apk) {
        Certificate[] certs = classesDex.getCertificates();
        if (certs == null) {
            TraceLogger.e("CertVerifier", apk + " no certs");
        } else if (certs.length > 0) {
            for (int i = certs.length - 1; i >= 0; --i) {
                try {
                    certs[i].verify(pk);
                    return true;
                } catch (Throwable e) {
                    TraceLogger.e("CertVerifier", apk, e);
                }
            }
        }
        return false;
    }

    // Streams the entry in 8 KB blocks until read returns 0 or -1, and closes the stream even on
    // error.
    private static byte[] computeSha1Digest(final JarFile jarFile, final JarEntry classesDex) throws IOException,
            NoSuchAlgorithmException {
        InputStream is = null;
        try {
            is = jarFile.getInputStream(classesDex);
            MessageDigest messagedigest = MessageDigest.getInstance("SHA1");
            byte[] buffer = new byte[8192];
            do {
                int i;
                if ((i = is.read(buffer)) <= 0) {
                    break;
                }
                messagedigest.update(buffer, 0, i);
            } while (true);
            return messagedigest.digest();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    // The meta-data string goes to android.content.pm.Signature, which takes it as hex-encoded
    // certificate bytes. It is then parsed as X.509 to get the key. A missing value or any parse
    // error returns null.
    private static PublicKey loadPublicKey(final Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String clientSignature = applicationInfo.metaData.getString("client_signature");
                if (!TextUtils.isEmpty(clientSignature)) {
                    android.content.pm.Signature signature = new android.content.pm.Signature(clientSignature);
                    byte[] bytes = signature.toByteArray();
                    CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
                    ByteArrayInputStream bytein = new ByteArrayInputStream(bytes);
                    X509Certificate cert = (X509Certificate) certificatefactory.generateCertificate(bytein);
                    return cert.getPublicKey();
                }
            }
        } catch (CertificateException e) {
            TraceLogger.e("CertVerifier", "get signature error ", e);
        } catch (Throwable e) {
            TraceLogger.e("CertVerifier", "get unknown error ", e);
        }
        return null;
    }


    /**
     * 初始化
     */
    public final void init(Context context) {
        // Loads at most once; a failed load leaves the key null, so a later init call tries again.
        if (this.publicKey == null) {
            // 加载证书信息
            this.publicKey = loadPublicKey(context);
        }
    }

    /**
     * @param bundle 模块数据
     * @return 是否签名通过
     */
    final public boolean verifyBundle(Bundle2 bundle) {
        // This test comes before the key check, so these bundles pass even if init never ran.
        if (skipSignCheck || !bundle.needsSignatureCheck()) {
            return true;
        }
        try {
            // Any exception from opening or reading the archive counts as a failed check.
            return this.publicKey != null && verifyJarSignature(this.publicKey, bundle.getLocation());
        } catch (Throwable e) {
            TraceLogger.e("CertVerifier", "verify sign error : " + bundle.getLocation(), e);
            return false;
        }
    }

}
