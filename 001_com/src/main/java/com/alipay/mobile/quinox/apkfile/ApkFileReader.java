package com.alipay.mobile.quinox.apkfile;

import android.content.Context;

import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads an asset of the APK: through the AssetManager, or as the entry assets/NAME of the APK
 * file when the AssetManager can't give it.
 */
public class ApkFileReader {

    public boolean readAssets(Context context, String name, ApkFileInputStreamCallback callback) {
        InputStream in = null;
        try {
            try {
                in = context.getAssets().open(name);
            } catch (Throwable t) {
                ZipFile zip = ApkFile.getInstance(context).getZipFile();
                ZipEntry entry = zip == null ? null : zip.getEntry("assets/" + name);
                if (entry != null) {
                    in = zip.getInputStream(entry);
                }
            }
            if (in == null) {
                TraceLogger.w("ApkFileReader", "no asset " + name);
                return false;
            }
            return callback.onInputStream(in);
        } catch (Throwable t) {
            TraceLogger.w("ApkFileReader", "read asset " + name + " failed", t);
            return false;
        } finally {
            StreamUtil.closeSafely(in);
        }
    }
}
