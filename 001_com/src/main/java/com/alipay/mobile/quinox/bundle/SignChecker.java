package com.alipay.mobile.quinox.bundle;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.alipay.mobile.quinox.security.Md5Util;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Integrity of bundle files. A bundle file taken from outside the APK must be signed with the
 * APK's own certificate (checkSign); its MD5 is then recorded in the key store
 * (app_plugins/bundle.keys) and verify() checks the installed files against those records.
 * Pure bundles (in the host dex) have no file and always pass.
 */
final class SignChecker {

    private static final String TAG = "SignChecker";

    /** Recorded MD5 of each checked bundle file, by location. */
    static final class KeyStore {
        final Properties keys = new Properties();

        void load(String path) {
            keys.clear();
            File f = new File(path);
            if (!f.exists()) {
                return;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(f);
                keys.load(in);
            } catch (Throwable t) {
                TraceLogger.w(TAG, "load " + path, t);
            } finally {
                StreamUtil.closeSafely(in);
            }
        }

        void save(String path) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                keys.store(out, null);
            } catch (Throwable t) {
                TraceLogger.w(TAG, "save " + path, t);
            } finally {
                StreamUtil.closeSafely(out);
            }
        }
    }

    private final Application application;
    private final BundleManagerImpl bundleManager;
    private final boolean debug;
    final KeyStore keyStore = new KeyStore();
    final String storePath;

    SignChecker(Application application, BundleManagerImpl bundleManager, boolean debug) {
        this.application = application;
        this.bundleManager = bundleManager;
        this.debug = debug;
        this.storePath = new File(application.getDir("plugins", 0), "bundle.keys").getAbsolutePath();
    }

    private Signature[] hostSignatures() throws PackageManager.NameNotFoundException {
        return application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
    }

    /** True when every entry of the bundle file is signed by the host's certificate. */
    boolean checkSign(Bundle2 bundle) {
        if (bundle == null) {
            return false;
        }
        if (bundle.isPure()) {
            return true;
        }
        String location = bundle.getLocation();
        JarFile jar = null;
        try {
            Signature[] host = hostSignatures();
            if (host == null || host.length == 0) {
                return false;
            }
            jar = new JarFile(location, true);
            byte[] buf = new byte[8192];
            boolean any = false;
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                InputStream in = jar.getInputStream(entry);
                while (in.read(buf) != -1) {
                    // reading the whole entry makes the JarFile check its digest
                }
                in.close();
                Certificate[] certs = entry.getCertificates();
                if (certs == null || certs.length == 0 || !matches(certs, host)) {
                    TraceLogger.w(TAG, bundle.getName() + ": entry not signed by the host: " + entry.getName());
                    return false;
                }
                any = true;
            }
            if (any) {
                keyStore.keys.setProperty(location, Md5Util.md5OfFile(new File(location)));
                keyStore.save(storePath);
            }
            return any;
        } catch (Throwable t) {
            TraceLogger.w(TAG, "checkSign(" + bundle + ") failed", t);
            return false;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static boolean matches(Certificate[] certs, Signature[] host) throws Exception {
        for (Certificate c : certs) {
            byte[] encoded = c.getEncoded();
            for (Signature s : host) {
                if (Arrays.equals(encoded, s.toByteArray())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when every installed bundle file still has the MD5 recorded for it. */
    boolean verify() {
        for (Object o : bundleManager.getBundleCollection()) {
            Bundle2 bundle = (Bundle2) o;
            if (bundle.isPure() || bundle.getLocation() == null) {
                continue;
            }
            String recorded = keyStore.keys.getProperty(bundle.getLocation());
            if (recorded == null) {
                continue;
            }
            if (!recorded.equals(Md5Util.md5OfFile(new File(bundle.getLocation())))) {
                TraceLogger.w(TAG, "verify failed: " + bundle);
                return false;
            }
        }
        return true;
    }
}
