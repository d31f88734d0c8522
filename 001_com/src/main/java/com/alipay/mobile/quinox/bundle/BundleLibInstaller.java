/*
 * Keeps two pending lists of native-lib work in the cache dir and later works through them:
 * extractBundleLibs.cfg holds bundle names whose libs must be extracted, and extractApkLibs.cfg
 * holds lib names to recover from the Apk. Each public entry point takes a ProcessLock on its own
 * lock file in the app cache dir, and the matching do-method then synchronizes on
 * BundleManagerImpl.class, so each read-merge-write of a cfg happens under both. A non-null
 * argument merges names into the cfg. A null argument processes the recorded names, then deletes
 * the cfg on full success or writes back what is still pending.
 */
package com.alipay.mobile.quinox.bundle;

import android.text.TextUtils;

import com.alipay.mobile.quinox.LauncherApplication;
import com.alipay.mobile.quinox.apkfile.ApkFile;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.bytedata.ByteOrderDataUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipFile;

public final class BundleLibInstaller {

	/**
	 * Records the given bundles in extractBundleLibs.cfg, or, when bundleArray is null,
	 * extracts the native libs of the recorded bundles.
	 * <p><b>NOTICE: </b>This method holds a process lock while it runs.</p>
	 */
	public static void extractSosFromBundle(String cacheDirPath, String libDirPath, Bundle2... bundleArray) {
		// The lock file lives in the app cache dir, not in cacheDirPath; unlock runs in finally,
		// so it is released even when the work throws.
		ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/.extractSosFromBundle.lock");
		try {
			lock.lock();
			doExtractSosFromBundle(cacheDirPath, libDirPath, bundleArray);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Same lock-then-work pattern as extractSosFromBundle, but with a separate lock file, so Apk
	 * recovery and bundle extraction do not wait on each other's lock; libNames is either recorded
	 * or, when null, triggers recovery.
	 */
	public static void recoverSosFromApk(String cacheDirPath, String libDirPath, String... libNames) {
		ProcessLock lock = new ProcessLock(LauncherApplication.getInstance().getCacheDir() + "/.recoverSosFromApk.lock");
		try {
			lock.lock();
			doRecoverSosFromApk(cacheDirPath, libDirPath, libNames);
		} finally {
			lock.unlock();
		}
	}

	private static void doExtractSosFromBundle(String cacheDirPath, String libDirPath, Bundle2... bundleArray) {
		MonitorLogger.footprint("dynamicLoadToCheck", "extractSosFromBundle:" + StringUtil.array2String(bundleArray));
		// Holding the BundleManagerImpl class monitor keeps other code that synchronizes on that
		// class from running during the cfg read and rewrite.
		synchronized (BundleManagerImpl.class) {
			File cfgFile = new File(cacheDirPath, "extractBundleLibs.cfg");
			String[] sosArray = null;
			if (cfgFile.exists()) {
				BufferedInputStream cfgInput = null;
				try {
					cfgInput = new BufferedInputStream(new FileInputStream(cfgFile));
					sosArray = ByteOrderDataUtil.readStringArray(cfgInput);
				} catch (Exception e) {
					TraceLogger.w("NativeLibUpdate", "read " + cfgFile.getAbsolutePath() + " failed", e);
				} finally {
					StreamUtil.closeSafely(cfgInput);
				}
			}

			if (bundleArray != null) {
				// Record the given bundles together with the ones already pending
				Set<String> pendingSosSet = new HashSet<String>();
				if (sosArray != null && sosArray.length > 0) {
					for (String lib : sosArray) {
						if (!TextUtils.isEmpty(lib)) {
							pendingSosSet.add(lib);
						}
					}
				}

				// Varargs called with no bundles gives an empty array, not null, so it records
				// rather than extracts; with no names in the cfg either, the set stays empty.
				int size = bundleArray.length;
				for (int i = 0; i < size; i++) {
					Bundle2 bundle = bundleArray[i];
					String name = bundle.getName();
					if (!TextUtils.isEmpty(name)) {
						pendingSosSet.add(name);
					}
				}
				// An empty set makes writeLibList write nothing, so an existing cfg is left
				// untouched.
				writeLibList(cfgFile, pendingSosSet);
			} else {
				// Extract the native libs of the recorded bundles
				if (sosArray != null && sosArray.length > 0) {
					List<String> pendingSosList = new ArrayList<String>(sosArray.length);
					for (String lib : sosArray) {
						if (!TextUtils.isEmpty(lib)) {
							pendingSosList.add(lib);
						}
					}

					boolean success = true;
					Iterator<String> it = pendingSosList.iterator();
					while (it.hasNext()) {
						String libName = it.next();
						// Recorded entries are bundle names, resolved to live Bundle2 objects
						// through the launcher's bundle manager.
						Bundle2 bundle = LauncherApplication.getInstance().getBundleManager().getBundleByName(libName);
						boolean result;
						if (bundle != null) {
							List<String> sosList = bundle.getNativeLibs();
							if (sosList != null && !sosList.isEmpty()) {
								String[] sosNames = new String[sosList.size()];
								sosList.toArray(sosNames);
								result = BundleSoExtractor.extractSosFromBundle(LauncherApplication.getInstance(), bundle.getLocation(),
										sosNames, libDirPath, 1, true);
							} else {
								result = true;// no native libs to extract
							}
							TraceLogger.d("NativeLibUpdate",
									"Extract bundle sos (" + result + ") : " + libName);
						} else {
							TraceLogger.d("NativeLibUpdate",
									"Cannot find Bundle (" + libName + "), take as extracted");
							result = true;// take as extracted
						}
						
						// Only finished entries are removed, so pendingSosList ends up holding
						// just the bundles that failed.
						if (result) {
							it.remove();
						}
						
						// success turns false on the first failing bundle and stays false, while
						// the loop still tries every remaining one.
						success = success & result;
					}

					if (success) {
						// If the delete fails it is only logged, and the next null-argument call
						// re-extracts the same bundles.
						if (!cfgFile.delete()) {
							TraceLogger.i("NativeLibUpdate",
									"Extract " + cfgFile.getAbsolutePath() + " failed.");
						}
					} else {
						// Writes back only the failures: for [a, b, c] with b failing, the cfg
						// becomes [b].
						writeLibList(cfgFile, pendingSosList);
					}
				}
			}
		}
	}

	/**
	 * Records the given libs in extractApkLibs.cfg, or, when libNames is null,
	 * recovers the recorded native libs from the Apk.
	 */
	private static void doRecoverSosFromApk(String cacheDirPath, String libDirPath, String... libNames) {
		MonitorLogger.footprint("dynamicLoadToCheck", "recoverSosFromApk:" + StringUtil.array2String(libNames));
		synchronized (BundleManagerImpl.class) {
			File cfgFile = new File(cacheDirPath, "extractApkLibs.cfg");
			String[] sosArray = null;
			if (cfgFile.exists()) {
				BufferedInputStream cfgInput = null;
				try {
					cfgInput = new BufferedInputStream(new FileInputStream(cfgFile));
					sosArray = ByteOrderDataUtil.readStringArray(cfgInput);
				} catch (Exception e) {
					TraceLogger.w("NativeLibUpdate", "read " + cfgFile.getAbsolutePath() + " failed", e);
				} finally {
					StreamUtil.closeSafely(cfgInput);
				}
			}
			
			if (libNames != null) {
				// Record the given libs together with the ones already pending
				Set<String> pendingSosSet = new HashSet<String>();
				if (sosArray != null && sosArray.length > 0) {
					for (String lib : sosArray) {
						if (!TextUtils.isEmpty(lib)) {
							pendingSosSet.add(lib);
						}
					}
				}
	
				int size = libNames.length;
				for (int i = 0; i < size; i++) {
					String name = libNames[i];
					if (!TextUtils.isEmpty(name)) {
						pendingSosSet.add(name);
					}
				}
	
				writeLibList(cfgFile, pendingSosSet);
			} else {
				// Recover the recorded libs from the Apk
				if (sosArray != null && sosArray.length > 0) {
					// Resets the shared counter on BundleNativeLibsExtractor before a recovery
					// run.
					BundleNativeLibsExtractor.extractIndex = 0;
					boolean result = true;
					// sopSet keeps every recorded name, because the zip extraction below succeeds
					// or fails for the whole array at once.
					final Set<String> sopSet = new HashSet<String>();
					for (String lib : sosArray) {
						if (!TextUtils.isEmpty(lib)) {
							sopSet.add(lib);
						}
					}
					ApkFile apkFile = ApkFile.getInstance(LauncherApplication.getInstance());
					ZipFile zipFile = apkFile.getZipFile();
					if (zipFile != null) {
						try {
							// Any Throwable from the java.util.zip attempt sets result to false,
							// so the zip4j attempt follows.
							BundleSoExtractor.extractSosFromZipFile(zipFile, sosArray, libDirPath, true);
						} catch (Throwable t) {
							TraceLogger.w("NativeLibUpdate", t);
							result = false;
						}
						TraceLogger.d("NativeLibUpdate",
								"recoverSosFromApk.extractSosFromZipFile[java.zip](" + zipFile.getName() + "), result=" + result);
					} else {
						result = false;
					}
					
					// This runs when the java.zip attempt threw or getZipFile() returned null,
					// so zip4j is tried in both cases.
					if (!result) {// Don't use "else if" here
						net.lingala.zip4j.core.ZipFile zipFile2 = apkFile.getZipFile2();
						if (zipFile2 != null) {
							try {
								BundleSoExtractor.extractSosFromZip4jFile(zipFile2, sosArray, libDirPath);
								// result becomes true only when zip4j returns without a
								// ZipException; if getZipFile2() returns null, result stays false.
								result = true;
							} catch (net.lingala.zip4j.exception.ZipException e) {
								TraceLogger.w("NativeLibUpdate", e);
								result = false;
							}
							TraceLogger.d("NativeLibUpdate",
									"recoverSosFromApk.extractSosFromZipFile[zip4j](" + zipFile2.getFile() + "), result=" + result);
						}
					}

					if (result) {
						if (!cfgFile.delete()) {
							TraceLogger.i("NativeLibUpdate",
									"Extrace " + cfgFile.getAbsolutePath() + " failed.");
						}
					} else {
						// On failure the whole recorded set is written back, so the next recovery
						// call retries all of it.
						writeLibList(cfgFile, sopSet);
					}
				}
			}
		}
	}

	/**
	 * Overwrites cfgFile with the names in the collection; an empty collection writes nothing, and
	 * a write failure is only logged.
	 */
	private static void writeLibList(File cfgFile, Collection<String> pendingSosCollection) {
		if (!pendingSosCollection.isEmpty()) {
			TraceLogger.d("NativeLibUpdate", "writeBack: " + StringUtil.collection2String(pendingSosCollection));
			
			BufferedOutputStream cfgOutput = null;
			try {
				final String[] pendingSosArray = new String[pendingSosCollection.size()];
				pendingSosCollection.toArray(pendingSosArray);
				cfgOutput = new BufferedOutputStream(new FileOutputStream(cfgFile));
				ByteOrderDataUtil.writeStringArray(cfgOutput, pendingSosArray);
			} catch (Exception e) {
				TraceLogger.i("NativeLibUpdate", "write " + cfgFile.getAbsolutePath() + " failed", e);
			} finally {
				StreamUtil.closeSafely(cfgOutput);
			}
		}
	}
}
