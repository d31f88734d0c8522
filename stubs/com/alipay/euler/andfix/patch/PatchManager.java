// Stands in for the patch manager of the AndFix hot-patch library. The real library swaps method bodies in the
// running VM; that engine can't run here, so this stand-in keeps the installed patch files (copied into the
// app's "apatch" folder, per app version) and logs what it would load. Nothing is applied to running code.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import com.alipay.euler.andfix.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

    private static final String TAG = "PatchManager";
    private static final String DIR = "apatch";
    private static final String PREFS = "_andfix_";
    private static final String KEY_VERSION = "version";

    private final Context context;
    private final Logger logger;
    private final File patchDir;

    public PatchManager(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
        this.patchDir = new File(context.getFilesDir(), DIR);
    }

    /** Starts for the app version: patches installed for another version are removed, the others loaded. */
    public void init(String appVersion, boolean checkFinger) {
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            logger.error(TAG, "patch dir not created: " + patchDir);
            return;
        }
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_VERSION, null);
        if (stored == null || !stored.equals(appVersion)) {
            cleanPatches(false);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_VERSION, appVersion).commit();
            return;
        }
        for (File patch : listPatches()) {
            logger.info(TAG, "load patch " + patch.getName() + " (not applied: no hot-patch engine)");
        }
    }

    /** Installs the patch file at path; force loads it at once instead of at the next start. */
    public void addPatch(String path, boolean force) throws IOException {
        File src = new File(path);
        if (!patchDir.exists() && !patchDir.mkdirs()) {
            throw new IOException("patch dir not created: " + patchDir);
        }
        File dest = new File(patchDir, src.getName());
        if (dest.exists()) {
            logger.warn(TAG, "patch [" + path + "] has been added");
            return;
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        logger.info(TAG, "patch added: " + dest.getName() + (force ? " (load now)" : " (load at next start)"));
    }

    /** Removes the installed patches; the argument tells whether this follows a crash. */
    public void cleanPatches(boolean fromCrash) {
        for (File patch : listPatches()) {
            if (!patch.delete()) {
                logger.warn(TAG, "patch not deleted: " + patch.getName());
            }
        }
        logger.info(TAG, "patches cleaned" + (fromCrash ? " after a crash" : ""));
    }

    /** Takes the installed patches back. */
    public void rollback() {
        cleanPatches(false);
    }

    private File[] listPatches() {
        File[] files = patchDir.listFiles();
        return files == null ? new File[0] : files;
    }
}
