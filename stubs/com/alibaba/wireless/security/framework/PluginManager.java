// Stands in for the security-guard SDK's plug-in manager (the SDK and its plug-ins are not rebuilt): it keeps
// the plug-ins loaded so far by name. A plug-in is an APK "<name>.apk" in the app's files dir, loaded with a
// DexClassLoader; no plug-in is shipped here, so an unknown name gives none.
package com.alibaba.wireless.security.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.wireless.security.open.SecException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

public class PluginManager {
    private static PluginManager sInstance;

    final Context context;
    private final Map<String, PluginRecord> plugins = new HashMap<String, PluginRecord>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginManager(context);
        }
        return sInstance;
    }

    public synchronized PluginRecord getPlugin(String name) {
        PluginRecord record = plugins.get(name);
        if (record != null) {
            return record;
        }
        File apk = new File(context.getFilesDir(), name + ".apk");
        if (!apk.isFile()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        if (info == null) {
            return null;
        }
        File odex = context.getDir("sg_" + name, Context.MODE_PRIVATE);
        DexClassLoader loader = new DexClassLoader(apk.getPath(), odex.getPath(), null, context.getClassLoader());
        record = new PluginRecord(apk.getPath(), this, name, loader, info, null);
        plugins.put(name, record);
        return record;
    }

    static void deleteAppDir(PluginManager manager, File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteAppDir(manager, file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    static void loadWeakDependency(PluginManager manager, String pluginName, String packageName, boolean required) throws SecException {
        if (manager.getPlugin(pluginName) == null && required) {
            throw new SecException("plug-in not found: " + pluginName + " for " + packageName);
        }
    }
}
