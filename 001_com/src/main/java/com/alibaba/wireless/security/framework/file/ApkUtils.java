/*
 * Static helpers that resolve a native library path by calling a class loader's findLibrary method
 * through reflection, extract one ZIP entry to disk through a temporary file, and report two
 * package flags of the running app. Each flag check queries PackageManager once and caches its
 * answer in static fields, so later calls ignore their Context argument. Failures are swallowed
 * and become null or false.
 */
package com.alibaba.wireless.security.framework.file;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkUtils {
	/**
	 * Each Unchecked flag stays true until its check has run once; the matching Cache flag then
	 * holds the result, including a false caused by an exception.
	 */
	private static boolean releaseUnchecked = true;
	private static boolean releaseCache = false;
	private static boolean debuggableUnchecked = true;
	private static boolean debuggableCache = false;

	/**
	 * 查找lib路径
	 */
	public static String findLibraryPath(ClassLoader classLoader, String libraryName) {

		if (classLoader == null || libraryName == null || "".equals(libraryName)) {
			return null;
		}

		// The first pass uses getMethod, which sees public methods inherited from superclasses;
		// the fallback uses getDeclaredMethod, which sees any access level but only on the
		// loader's own runtime class.
		String path = findLibrary(classLoader, libraryName, true);
		if (path == null) {
			path = findLibrary(classLoader, libraryName, false);
		}

		return path;
	}

	private static String findLibrary(ClassLoader classLoader, String libraryName, boolean isPublic) {
		if (classLoader == null) {
			return null;
		}
		Method findLibraryMethod = null;
		try {
			if (isPublic) {
				findLibraryMethod = classLoader.getClass().getMethod("findLibrary", new Class[]{String.class});
			} else {
				findLibraryMethod = classLoader.getClass().getDeclaredMethod("findLibrary", new Class[]{String.class});
			}

			if (findLibraryMethod != null) {
				if (!findLibraryMethod.isAccessible()) {
					findLibraryMethod.setAccessible(true);
				}

				// A null or non-String result, or any reflection exception, makes this method
				// return null.
				Object path = findLibraryMethod.invoke(classLoader, new Object[]{libraryName});

				if (path != null && path instanceof String) {
					return (String)path;
				}

			}
		} catch (Exception e) {

		}

		return null;
	}

	/**
	 * 是否是未经更新的系统应用
	 */
	public static boolean isRelease(Context context) {
		if (releaseUnchecked) {
			boolean result = false;
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
				// True only for a system app whose FLAG_UPDATED_SYSTEM_APP bit is clear.
				if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
						&& (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					result = true;
				}
			} catch (Throwable t) {
			}

			releaseCache = result;
			releaseUnchecked = false;
		}

		return releaseCache;
	}

	/**
	 * 提取文件
	 */
	public static boolean extractEntry(ZipFile zipFile, ZipEntry entry, File file) {
		if (zipFile == null || entry == null || file == null) {
			return false;
		}

		File tempFile = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;

		try {
			// Data goes to a sibling .tmp file and is renamed onto the target only after it checks
			// out; both files are deleted first, so any failure leaves the target absent.
			tempFile = new File(file.getAbsolutePath() + ".tmp");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			if (file.exists()) {
				file.delete();
			}

			bis = new BufferedInputStream(zipFile.getInputStream(entry));
			bos = new BufferedOutputStream(new FileOutputStream(tempFile));

			int length = 4096;
			byte[] data = new byte[length];
			int count = 0;
			// Copies at most 4096 bytes per read until read returns -1, so a 10000-byte entry
			// takes at least three reads.
			count = bis.read(data);
			while (count != -1) {
				bos.write(data, 0, count);
				count = bis.read(data);
			}

			// Closing here, before finally, lets a failed flush or close reject the copy before
			// the rename.
			boolean okInputStream = false;
			try {
				bis.close();
				okInputStream = true;
			} catch (Exception e1) {
			}

			boolean okOutputStream = false;
			try {
				bos.close();
				okOutputStream = true;
			} catch (Exception e1) {
			}

			// The temp file's length must equal the entry's recorded size.
			if (!okInputStream || !okOutputStream || !tempFile.exists() || tempFile.length() != entry.getSize()) {
				tempFile.delete();
				return false;
			}

			if (tempFile.renameTo(file)) {
				return true;
			}
		} catch (Exception e) {
			DebugLog.log("", e);

			tempFile.delete();
			file.delete();
		} finally {
			// 关闭输入输出流，失败时删除文件
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e1) {
					tempFile.delete();
					file.delete();
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e1) {
					tempFile.delete();
					file.delete();
				}
			}

		}

		return false;
	}

	/**
	 * 是否是已更新的系统应用
	 */
	public static boolean isDebuggable(Context context) {
		// Cached the same way as isRelease; true whenever FLAG_UPDATED_SYSTEM_APP is set, whatever
		// FLAG_SYSTEM holds.
		if (debuggableUnchecked) {
			boolean result = false;
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
				if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					result = true;
				}
			} catch (Throwable t) {
			}

			debuggableCache = result;
			debuggableUnchecked = false;
		}

		return debuggableCache;
	}

}
