package com.alipay.mobile.quinox.hotpath;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.bundle.BundleLoadObserver;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;

/**
 * Debug builds only: dex patches dropped in app_dexpatch (NAME.dex for bundle NAME) are put in
 * front of the bundle's classes when its class loader is made, and of the host's at boot.
 */
public class DexPatchObserver implements BundleLoadObserver {

    private static final String TAG = "DexPatch";
    private final LauncherApplication application;

    public DexPatchObserver(LauncherApplication application) {
        this.application = application;
    }

    private File patchOf(String bundleName) {
        return new File(application.getDir("dexpatch", 0), bundleName + ".dex");
    }

    private void install(String bundleName, ClassLoader cl) {
        File patch = patchOf(bundleName);
        if (!patch.isFile() || !(cl instanceof dalvik.system.BaseDexClassLoader)) {
            return;
        }
        try {
            Object pathList = com.alipay.mobile.quinox.utils.ReflectUtil.getFieldValue(dalvik.system.BaseDexClassLoader.class, cl, "pathList");
            java.lang.reflect.Field elementsField = pathList.getClass().getDeclaredField("dexElements");
            elementsField.setAccessible(true);
            Object[] oldElements = (Object[]) elementsField.get(pathList);
            com.alipay.mobile.quinox.utils.ReflectUtil.invokeMethod(pathList, "addDexPath",
                    new Class[]{String.class, File.class}, new Object[]{patch.getAbsolutePath(), application.getDir("dexpatch_opt", 0)});
            Object[] allElements = (Object[]) elementsField.get(pathList);
            int added = allElements.length - oldElements.length;
            Object[] ordered = (Object[]) java.lang.reflect.Array.newInstance(allElements.getClass().getComponentType(), allElements.length);
            System.arraycopy(allElements, oldElements.length, ordered, 0, added);
            System.arraycopy(oldElements, 0, ordered, added, oldElements.length);
            elementsField.set(pathList, ordered);
            TraceLogger.i(TAG, "installed " + patch);
        } catch (Throwable t) {
            TraceLogger.w(TAG, "install " + patch, t);
        }
    }

    public void installPatches(String[] bundleNames) {
        if (bundleNames == null) {
            return;
        }
        for (String name : bundleNames) {
            install(name, LauncherApplication.class.getClassLoader());
        }
    }

    @Override
    public void onBundleLoad(String bundleName, ClassLoader classLoader) {
        if (application.isDebug()) {
            install(bundleName, classLoader);
        }
    }
}
