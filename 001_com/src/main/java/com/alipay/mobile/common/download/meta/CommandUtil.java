/*
 * Builds per-category directory paths under the app's external files area, and meta file paths
 * beneath them, and memoizes both in one static map. getMetaPath gets its base directory from
 * fetchExternalStoragePath, appends a meta folder and the file name, and caches the resulting File
 * under a separate key prefix. Entries are never removed, so a path once computed is reused for
 * the life of the process.
 */
package com.alipay.mobile.common.download.meta;

import android.os.Environment;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommandUtil {
    /**
     * String values are stored under ext_store_path keys and File values under meta_path keys; the
     * casts on read depend on that split.
     */
    private static final Map<String, Object> cache = new HashMap<String, Object>();
    public static String fetchExternalStoragePath(ExtFileBasePathEnum basePathEnum) {
        String rtnVal = null;
        if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String tmpKey = "ext_store_path" + basePathEnum.name();
            rtnVal = (String)cache.get(tmpKey);
            if (rtnVal != null) {
                return rtnVal;
            }

            String resultDir = LauncherApplicationAgent.getInstance().getApplicationContext().getExternalFilesDir("center." + LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName()).getAbsolutePath();
            // For DOWNLOAD_SOURCE_META this yields the external files directory named
            // center.<package> plus /dmeta; a constant not listed here keeps the bare directory.
            switch (basePathEnum) {
                case EXT: {
                    resultDir += File.separatorChar + "ext";
                    break;
                }
                case CMD: {
                    resultDir += File.separatorChar + "cmd";
                    break;
                }
                case DOWNLOAD_SOURCE_META: {
                    resultDir += File.separatorChar + "dmeta";
                    break;
                }
                case DYNAMIC_UP: {
                    resultDir += File.separatorChar + "dynamic";
                    break;
                }
            }
            cache.put(tmpKey, resultDir);
            return resultDir;
        }
        // Reached only when storage is not mounted; null is returned and nothing is cached, so a
        // later call tries again.
        return rtnVal;
    }

    public static File getMetaPath(ExtFileBasePathEnum basePathEnum, String name) {
        File target = null;
        String tmpKey = "meta_path" + basePathEnum.name() + name;
        target = (File)cache.get(tmpKey);
        if (target != null) {
            return target;
        }
        String buff = fetchExternalStoragePath(basePathEnum);
        buff = buff + File.separatorChar + "meta";
        target = new File(buff + File.separatorChar + name);
        cache.put(tmpKey, target);

        return target;
    }
}
