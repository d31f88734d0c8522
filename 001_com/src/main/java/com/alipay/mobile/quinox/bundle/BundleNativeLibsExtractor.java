/*
 * Works out which native libs listed in the Apk asset nativelibs.cfg are still missing on disk,
 * and adds the app's plugins_lib directory to a class loader's native library search path by
 * reflection. getPendingNativeLibs reads the asset through ApkFileReader with a
 * NativeLibListCallback that fills a list, then filters that list by file existence.
 * addNativeLibDirToLoader chooses one of three field layouts by SDK level. extractIndex is shared
 * static state that BundleLibInstaller resets to 0.
 */
package com.alipay.mobile.quinox.bundle;

import android.content.Context;
import android.os.Build;

import com.alipay.mobile.quinox.apkfile.ApkFileReader;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds the plugins_lib directory to the native library path of a class loader and
 * lists the native libs of nativelibs.cfg that are still missing.
 */
public final class BundleNativeLibsExtractor {
	public static String ensureLibsKeyPrefix = "key_ensure_native_libs_";
	/**
	 * Reset to 0 when native libs are recovered from the Apk.
	 */
    public static volatile int extractIndex = -1;

	/**
	 * @param mode 0: drop libs found in the app lib dir or in libDirPath; 1: drop libs found in the app lib dir.
	 */
	public final ArrayList<String> getPendingNativeLibs(final Context context, final String libDirPath, final int mode) {
		// The callback appends the names read from the asset to this list, which is then filtered
		// in place.
		ArrayList<String> pendingLibsList = new ArrayList<String>();
    	new ApkFileReader().readAssets(context, "nativelibs.cfg", new NativeLibListCallback(this, pendingLibsList));
    	if (!pendingLibsList.isEmpty()) {
			Iterator<String> it = pendingLibsList.iterator();
			while (it.hasNext()) {
				String lib = it.next();
				// A lib found only in libDirPath is dropped in mode 0 but kept in mode 1; any
				// other mode value returns every listed name.
				if (mode == 0) {
					if (new File(context.getApplicationInfo().dataDir + File.separator + "lib", lib).exists()
							|| new File(libDirPath, lib).exists()) {
						it.remove();
					}
				} else if (mode == 1) {
					if (new File(context.getApplicationInfo().dataDir + File.separator + "lib", lib).exists()) {
						it.remove();
					}
				}
			}
		}
		
		return pendingLibsList;
	}
	

    /**
     * Any Throwable, such as a field missing on an unexpected runtime, is logged and not rethrown.
     */
    public static void addNativeLibDirToLoader(Context context, ClassLoader loader) {
        try {
            // getDir with mode 0 (Context.MODE_PRIVATE) returns app_plugins_lib under the app data
            // dir and creates it if needed.
            File libDir = context.getDir("plugins_lib", 0);
            // Below API 14 the loader itself holds a list of path strings, and the plugin dir is
            // appended at its end.
            if (Build.VERSION.SDK_INT < 14) {
                String fieldName = "libraryPathElements";
                List<String> paths = (List<String>) ReflectUtil
                    .getFieldValue(loader, fieldName);
                paths.add(libDir.getAbsolutePath());
            } else {
                String pathListFieldName = "pathList";
                Class clazz = Class.forName("dalvik.system.BaseDexClassLoader");
                Object pathList = ReflectUtil.getFieldValue(clazz, loader, pathListFieldName);
                clazz = pathList.getClass();
                String fieldName = "nativeLibraryDirectories";
                Object nativeLibraryDirectories = ReflectUtil.getFieldValue(clazz, pathList,
                    fieldName);
                // From API 23, lookups go through nativeLibraryPathElements, so the list alone is
                // not enough and the elements are rebuilt from it.
                if (Build.VERSION.SDK_INT >= 23) {
                    List<File> libDirs = (List<File>) nativeLibraryDirectories;
                    LogUtil.d("NativeLibs", StringUtil.collection2String(libDirs));
                    // Index 0 puts plugins_lib ahead of the app's own lib dirs in the search
                    // order.
                    libDirs.add(0, libDir);
                    LogUtil.d("NativeLibs", StringUtil.collection2String(libDirs));
                    Class<?> splitPathsParamTypes[] = new Class[] { String.class, boolean.class };
                    
                    String libPath = System.getProperty("java.library.path");
                    // splitPaths returns the system dirs from java.library.path; prepending
                    // libDirs gives the order plugins_lib, then app dirs, then system dirs.
                    List<File> directories = (List<File>) ReflectUtil.invokeMethod(clazz, "splitPaths", splitPathsParamTypes, new Object[] { libPath, true });
                    List<IOException> suppressedExceptions = new ArrayList<IOException>();
                    directories.addAll(0, libDirs);
                    Class<?> makePathElements[] = new Class[] { List.class, File.class, List.class };
                    Object makePathElementsInput[] = new Object[]{ directories, null, suppressedExceptions };
                    Object nativeLibraryPathElements = ReflectUtil.invokeMethod(clazz, "makePathElements",
                    		makePathElements, makePathElementsInput);
                    // The rebuilt elements are stored only when makePathElements reported no
                    // IOException; otherwise each exception is logged.
                    if (!suppressedExceptions.isEmpty()) {
                        for (IOException ioException : suppressedExceptions) {
                            TraceLogger.w("NativeLibs", ioException);
                        }
                    } else {
                        ReflectUtil.setFieldValue(clazz, pathList, "nativeLibraryPathElements",
                            nativeLibraryPathElements);
                        LogUtil.d("NativeLibs", StringUtil.array2String((Object[]) nativeLibraryPathElements));
                    }
                } else {
                    // Below API 23 the field is a File[], which cannot grow, so a new array one
                    // slot longer is built: [a, b] becomes [plugins_lib, a, b].
                    File[] libDirs = (File[]) nativeLibraryDirectories;
                    LogUtil.d("NativeLibs", StringUtil.array2String(libDirs));
                    File[] libDirs2 = new File[libDirs.length + 1];
                    libDirs2[0] = libDir;
                    System.arraycopy(libDirs, 0, libDirs2, 1, libDirs.length);
                    fieldName = "nativeLibraryDirectories";
                    ReflectUtil.setFieldValue(clazz, pathList, fieldName, libDirs2);
                    LogUtil.d("NativeLibs", StringUtil.array2String(libDirs2));
                }
            }
        } catch (Throwable e) {
            LogUtil.w("NativeLibs", e);
        }
    }
}
