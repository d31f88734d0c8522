/*
 * Singleton that guards app startup against crashes and hangs; init must run first, because all
 * preference, package manager and reflection work uses mContext. setupNativeCrashEnv records the
 * previous and current launch times, which analyzeNativeCrash and processNativeCrashFile use to
 * pick out crash files from the previous launch. Crash handling increments persisted counters and
 * escalates recovery: it disables ipp components, resets MultiDex, forces md5 re-checks and clears
 * data. setStartupPending and setInternalPreparePending arm timer tasks that share this object's
 * flags, counters, bootFinish and finalClassName.
 */
package com.alipay.mobile.quinox.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.InflateException;

import com.alipay.mobile.quinox.ActivityLifecycleCallback;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.error.BundleResourceException;
import com.alipay.mobile.quinox.perfhelper.PerformanceHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.ThreadDumpUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.alipay.mobile.quinox.utils.crash.JavaCrashInfo;
import com.alipay.mobile.quinox.utils.crash.UcCrashInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动监控，启动过程中导致Crash、或启动待处理(ANR感知)时，采取相应处理
 */
public final class StartupSafeguard {
	/**
	 * Preference file holding the ConservativeStartup, OptHostClassLoader and stop-JIT flags.
	 */
	public static final String PERFORMANCE_PREFERENCES = "perf_preferences";
	/**
	 * Has the product version appended in analyzeCrashAndRecover, so the redo request applies only
	 * to that version.
	 */
	public static final String KEY_ENSURE_NATIVE_LIBS_ONLY = "key_ensure_native_libs_only_";
	/**
	 * Written to framework_safeguard_preferences by triggerFullCheckExtraction and
	 * triggerFullCheckLibs.
	 */
	public static final String KEY_CHECK_MD5_FOR_NATIVE_LIB = "key_check_md5_for_native_lib";
	public static final String KEY_CHECK_MD5_FOR_BUNDLES = "key_check_md5_for_bundles";
	/**
	 * Manifest meta-data keys whose values are semicolon-separated component class names handled
	 * by setIppComponentsEnabled.
	 */
	static final String MF_KEY_IPP_COMPONENTS = "ipp.components";
	static final String MF_KEY_IPP_COMPONENTS_V2 = "ipp.components.v2";
	public static final String TAG = "StartupSafeguard";

	public static boolean mLauncherActivated = false;
	public static Set mAllClasses = null;

	// 执行 Gc 次数
	public static int gcSum = 0;
	// 是否优化BootFinish速度
	public static boolean mShouldOptimizeBootFinishSpeed = false;
	// 标识是否拷贝过bundle
	public static volatile boolean hasExtractBundles = false;
	/**
	 * Counter stored modulo 10 in framework_safeguard_preferences. Its value before each increment
	 * selects the recovery step in dispatchContinuousCrash.
	 */
	static final String KEY_CONTINUOUS_CRASH_TIMES = "key_continuous_crash_times";
	/**
	 * Time of the last launch through the UI entry, kept for checkRebootPhoneLastLaunch.
	 */
	static final String KEY_MAIN_LAST_CLICK_TIME = "key_m_l_c_t";
	/**
	 * Also written into native crash headers, where processNativeCrashFile looks for a line
	 * starting with this key.
	 */
	static final String KEY_MAIN_LAST_LAUNCH_TIME = "key_m_l_l_t";
	/**
	 * Stored by updateLaunchTimeWhenCrash. The continuous crash counter survives a new launch only
	 * while this equals the previous launch time.
	 */
	static final String KEY_LAUNCH_TIME_WHEN_J_CRASH = "key_launch_time_when_j_crash";
	static final String MULTIDEX_INSTALL = "android.support.multidex.MultiDex.install";
	/**
	 * Both record keys hold the same string, so pending and crash startup records share one
	 * counter in framework_preferences.
	 */
	static final String KEY_STARTUP_RECORD_PENDING_TIMES = "key_startup_record_times";
	static final String KEY_STARTUP_RECORD_CRASH_TIMES = "key_startup_record_times";
	/**
	 * Categories passed to recoverOnStartupRecord; the pending category only logs and never clears
	 * user data.
	 */
	static final String ANOMALOUS_STARTUP_PENDING = "pending";
	static final String ANOMALOUS_STARTUP_CRASH = "crash";
	static final String CRASH = "crash";
	/**
	 * Application context set by init; a null value makes most methods here fail.
	 */
	Context mContext;
	/**
	 * Changed only through compare-and-set in setStartupPending, or by StartupPendingMonitorTask,
	 * so each transition arms or disarms the monitor once.
	 */
	AtomicBoolean startupPending = new AtomicBoolean(false);
	private AtomicBoolean startupCrash = new AtomicBoolean(false);
	private static StartupSafeguard instance;
	String bizFrame = "BIZ_FRAME";
	String startupDeadEvent = "FRAME_CLIENT_STARTUP_DEAD";
	/**
	 * Report codes sent with startupDeadEvent: pendingReportCode for startup hangs,
	 * internalPrepareCode for prepare stalls, rebootCheckCode for the reboot check, and
	 * monitorCode for the background case.
	 */
	private String pendingReportCode = "1111";
	private String internalPrepareCode = "1112";
	private String rebootCheckCode = "1113";
	String monitorCode = "1114";
	/**
	 * Created with a count of one and only handed out through getCountDownLatch.
	 */
	private CountDownLatch countDownLatch = new CountDownLatch(1);
	/** Pending监控, Timer Task */
	TimerTask mMonitorTimerTask;
	/** 内部Prepare等待监控, Timer Task */
	TimerTask mInternalPrepareMonitorTimerTask = null;
	/** Pending监控, Timer Run count */
	int startupPendingCount = 0;
	/**
	 * Incremented when a prepare monitor starts and decremented when it ends; used only in log
	 * lines.
	 */
	int internalPrepareCount = 0;
	/**
	 * Set by trackStartup and attached to every hang report and crash log line.
	 */
	boolean bootFinish;
	String finalClassName;
	AtomicBoolean internalPreparePending = new AtomicBoolean(false);
	/** Pending监控,开始时间戳 */
	long pendingStartTime = 0;
	/** Internal Prepare监控,开始时间戳 */
	long internalPrepareStartTime = 0;
	/** Internal Prepare监控,卡住的Thread, 弱引用 */
	WeakReference internalPrepareThread = null;
	/** 是否检查上次点击启动后手机重启 */
	public static boolean sCheckClickThenReboot = true;
	/** 内部Prepare超时时长 */
	private static long internalPrepareTimeout = TimeUnit.SECONDS.toMillis(10);
	/**
	 * Sampling interval for InternalPrepareMonitorTask; three equal samples in a row mean a stall.
	 */
	static long internalPrepareCheckInterval = TimeUnit.SECONDS.toMillis(3);
	/**
	 * Both stay -1 until setupNativeCrashEnv runs. processNativeCrashFile matches a crash only
	 * when the selected time is positive.
	 */
	private long lastLaunchTime = -1;
	private long currentLaunchTime = -1;

	/**
	 * 是否已停止JIT
	 */
	private boolean stopJitApplied = false;
	
	/**
	 * Singleton
	 */
	private StartupSafeguard() {
	}
	
	/**
	 * Returns the count before incrementing and stores (count + 1) % 3, so results cycle 0, 1, 2;
	 * a stored 2 returns 2 and writes 0. commit writes synchronously, so the value is saved before
	 * handlePendingOnStartup kills the process.
	 */
	private static int incrementRecordTimes(Context context, String key) {
		final SharedPreferences preferences = context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
		int recordTimes = preferences.getInt(key, 0);
		preferences.edit().putInt(key, (recordTimes + 1) % 3).commit();
		return recordTimes;
	}

	/**
	 * 递增1，返回递增前的次数
	 * @param isCheckFirst 当app启动后，是否需要检查上次Time发生时间戳
	 */
	private int incrementContinuousCrashTimes(boolean isCheckFirst) {
		// LaunchTimeWhenJCrash
		if (isCheckFirst) {
			// The counter carries over only if the last Java crash happened in the previous
			// launch, meaning the stored crash launch time equals lastLaunchTime. Otherwise it
			// restarts at 0, so only crashes in consecutive launches add up.
			SharedPreferences preferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
			long jLaunchTime = preferences.getLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, 0);
			boolean needClear = true;
			if (jLaunchTime > 0 && jLaunchTime == lastLaunchTime) {
				needClear = false;
			}
			if (needClear) {
				clearContinuousCrashTimes();
			}
		}
		// IncrementTimes
		SharedPreferences preferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
		int recordTimes = preferences.getInt(KEY_CONTINUOUS_CRASH_TIMES, 0);
		// Returns the old value, from 0 to 9. For example, a stored 3 returns 3, which takes the
		// default step, and writes 4; a stored 9 writes 0.
		preferences.edit().putInt(KEY_CONTINUOUS_CRASH_TIMES, (recordTimes + 1) % 10).commit();
		return recordTimes;
	}
	
	/**
	 * 清除
	 */
	private void clearContinuousCrashTimes() {
		SharedPreferences preferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
		if (preferences.contains(KEY_CONTINUOUS_CRASH_TIMES)) {
			preferences.edit().remove(KEY_CONTINUOUS_CRASH_TIMES).commit();
		}
	}
	
	private void dispatchContinuousCrash(int times, String category, boolean isJava, Object crash) {
		final String msg = category + ", bootFinish=" + bootFinish + ", finalClassName=" + finalClassName;
		TraceLogger.w(TAG, "handleContinuousCrash times=" + times + " : " + msg);
		TraceLogger.d(TAG, "handleContinuousCrash isJava=" + isJava);
		// Recovery escalates with the number of consecutive crashes. Crash 0 disables components
		// and analyzes the crash. Crash 1 also resets MultiDex. Crash 2 also forces a full md5
		// check. Values 3 to 9 only disable the ipp components.
		switch (times) {
		case 0:
			TraceLogger.w(TAG, "handleContinuousCrash first time, disable ipp components");
			setIppComponentsEnabled(false);
			analyzeCrashAndRecover(times, isJava, crash);
			break;
		case 1:
			TraceLogger.w(TAG, "handleContinuousCrash, disable ipp components, clear app_plugins_opt");
			setIppComponentsEnabled(false);
			resetMultiDex();
			analyzeCrashAndRecover(times, isJava, crash);
			break;
		case 2:
			TraceLogger.w(TAG, "handleContinuousCrash, disable ipp components, 所有lib与bundle的md5检查与释放");
			setIppComponentsEnabled(false);
			triggerFullCheckExtraction();
			analyzeCrashAndRecover(times, isJava, crash);
			break;
		default:
			TraceLogger.w(TAG, "handleContinuousCrash too much times, just disable ipp components");
			setIppComponentsEnabled(false);
			break;
		}
	}

	/**
	 * 针对Crash的补偿
	 * @param times 连续Crash的次数
	 * @param isJava 是否Java Crash
	 * @param crash Java Crash为Throwable，Native Crash为日志内容
	 */
	private void analyzeCrashAndRecover(int times, boolean isJava, Object crash) {
		TraceLogger.w(TAG, "analyzeCrashAndRecover, redo ensureNativeLibs");
		// Every analysis first asks the next launch of this product version to redo
		// ensureNativeLibs, whatever the crash type.
		String key = KEY_ENSURE_NATIVE_LIBS_ONLY + UpgradeHelper.getInstance(mContext).getProductVersion();
		SharedPreferences preferences = mContext.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
		preferences.edit().putBoolean(key, true).commit(); // next time will redo ensureNativeLibs
		if (isJava && crash != null && crash instanceof Throwable) {
            boolean existsResNotFound = false;
            boolean existsUnSatisfiedLink = false;
            boolean existsBundleResouceNotFound = false;
            boolean existsClassCastException = false;
            boolean existsNoClassDefFound = false;
            Throwable nextCause = (Throwable) crash;
            // Walks the whole cause chain, so a wrapped error still counts. For example, a
            // RuntimeException caused by UnsatisfiedLinkError sets existsUnSatisfiedLink.
            do {
                if (nextCause instanceof Resources.NotFoundException || nextCause instanceof InflateException) {
                    existsResNotFound = true;
                }

                if (nextCause instanceof UnsatisfiedLinkError) {
                    existsUnSatisfiedLink = true;
                }

                if (nextCause instanceof BundleResourceException) {
                    existsBundleResouceNotFound = true;
                }

                if (nextCause instanceof ClassCastException) {
                    existsClassCastException = true;
                }

                if (nextCause instanceof NoClassDefFoundError || nextCause instanceof VerifyError) {
                    existsNoClassDefFound = true;
                }
            } while ((nextCause = nextCause.getCause()) != null);

            // times == 2 时已触发完整检查, times == 1 时已重置MultiDex
            if ((existsResNotFound || existsBundleResouceNotFound || existsUnSatisfiedLink || existsClassCastException) && times != 2) {
                triggerFullCheckExtraction();
            }

            if (existsNoClassDefFound && times != 1) {
                resetMultiDex();
            }
			// cleanPatches runs only when the parsed Java crash info reports isAndFixCrash.
			JavaCrashInfo crashInfo = JavaCrashInfo.parse((Throwable) crash);
			if (crashInfo != null && crashInfo.isAndFixCrash()) {
				cleanPatches();
			}
		}
		if (!isJava && crash instanceof String) {
			String stackTrace = (String) crash;
			String targetSo = null;
			String targetDex = null;
			// For access-error segfaults, only frames #00 and #01 are inspected. The fourth token
			// of a frame line is taken as the mapped file path; for example, "    #00  pc 0001a2
			// /data/data/<pkg>/x.dex" yields the .dex path.
			if (!TextUtils.isEmpty(stackTrace) && stackTrace.contains("signal 11 (SIGSEGV), code 2 (SEGV_ACCERR)")) {
				for (int i = 0; i < 2; i++) {
					int pos1 = stackTrace.indexOf("    #0" + i + "  pc ");
					int pos2 = stackTrace.indexOf("\n", pos1 + 1);
					// pos1 > 0 rules out a missing marker (indexOf gives -1) and a marker at the
					// very start. pos2 + 1 < length requires more text after the frame line.
					if (pos2 > pos1 && pos1 > 0 && pos2 + 1 < stackTrace.length()) {
						String line = stackTrace.substring(pos1, pos2);
						line = line.replace("\t", "");
						line = line.replace("\n", "");
						String[] items = line.split(" ");
						List stackTraceItems = new ArrayList();
						for (String item : items)
							if (!TextUtils.isEmpty(item) && !" ".equals(item)) {
								stackTraceItems.add(item);
							}
						if (stackTraceItems.size() >= 4) {
							String path = (String) stackTraceItems.get(3);
							// A dex file under the package's app_plugins_opt or app_SGLib
							// directory, or any dex under the app's data directory, becomes the
							// delete target, and scanning stops.
							if (path.contains(mContext.getPackageName())
									&& (path.contains("app_plugins_opt") || path.contains("app_SGLib"))
									&& path.endsWith("dex")) {
								targetSo = null;
								targetDex = path;
								break;
							}
							if (path.startsWith("/data/data/" + mContext.getPackageName() + "/") && path.endsWith("dex")) {
								targetSo = null;
								targetDex = path;
								break;
							}
						}
						// Otherwise, an .so under the package's lib directories becomes the
						// target. Each assignment clears the other target, so at most one of dex
						// and so is acted on.
						if (stackTraceItems.size() >= 4) {
							String path = (String) stackTraceItems.get(3);
							// 只有以.so结尾的lib才作为目标
							if (path.contains(mContext.getPackageName()) && (path.contains("/app_plugins_lib/") || path.contains("/lib/"))
									&& path.endsWith(".so")) {
								targetDex = null;
								targetSo = path;
								break;
							}
						}
					}
				}

				if (!TextUtils.isEmpty(targetDex)) {
					TraceLogger.w(TAG, "analyzeCrashAndRecover, clear target dex:" + targetDex);
					// A faulting dex is deleted outright, whereas a faulting .so only schedules an
					// md5 re-check of native libraries.
					FileUtil.deleteSingleFileImmediately(targetDex);
				}
				if (!TextUtils.isEmpty(targetSo)) {
					TraceLogger.w(TAG, "analyzeCrashAndRecover, md5 target so:" + targetSo);
					triggerFullCheckLibs();
				}
			}

			// For map errors and bus address errors, a top frame whose line ends in the system
			// linker schedules a native library md5 re-check.
			if (!TextUtils.isEmpty(stackTrace)
			// SIGSEGV_MAPERR, SIGBUS_ADRERR
					&& (stackTrace.contains("signal 11 (SIGSEGV), code 1 (SEGV_MAPERR)") || stackTrace.contains("signal 7 (SIGBUS), code 2 (BUS_ADRERR)"))) {
				for (int i = 0; i < 2; i++) {
					int pos1 = stackTrace.indexOf("    #0" + i + "  pc ");
					int pos2 = stackTrace.indexOf("\n", pos1 + 1);
					if (pos2 > pos1 && pos1 > 0 && pos2 + 1 < stackTrace.length()) {
						String line = stackTrace.substring(pos1, pos2);
						if (line.endsWith("/system/bin/linker")) {
							triggerFullCheckLibs();
							break;
						}
					}
				}
			}

			// Native crash text is parsed separately, and patches are cleaned when it reports
			// isAndFixCrash.
			UcCrashInfo crashInfo = UcCrashInfo.parse(stackTrace);
			if (crashInfo != null && crashInfo.isAndFixCrash()) {
				cleanPatches();
			}
		}
	}

	private void recoverOnStartupRecord(Context context, int times, String category) {
		final String msg = category + ", bootFinish=" + bootFinish + ", finalClassName=" + finalClassName;
		TraceLogger.w(TAG, "times=" + times + " : " + msg);
		// Times 0 and 1 use partial clearing and times 2 full clearing; the value cycles within 0
		// to 2, so the default branch is never reached from incrementRecordTimes.
		switch (times) {
		case 1:
		case 0:
			clearPartialUserData(context, times, category, msg);
			break;
		case 2:
			// Patches are cleaned and the footprint is flushed and uploaded for both categories
			// before the pending check. A pending hang therefore stops after this step and keeps
			// its user data.
			cleanPatches();
			MonitorLogger.footprint(TAG, "clearApplicationUserData(All) : " + msg);
			MonitorLogger.flush(true);
			MonitorLogger.upload(null);
			if (ANOMALOUS_STARTUP_PENDING.equals(category)) {
				break;
			}
			TraceLogger.w(TAG, "clear all user data: times=" + times + " : " + msg);
			// The first set holds preference file names and a few other entries, and the second
			// holds database names. Both are passed to SystemUtil.clearApplicationUserData.
			Set sharedPreferenceNames1 = new HashSet();
			sharedPreferenceNames1.add("framework_safeguard_preferences" + ".xml");
			sharedPreferenceNames1.add("logging_crash_analysis.xml");
			sharedPreferenceNames1.add("CrashCountInfo.xml");
			sharedPreferenceNames1.add("com.alipay.android.phone.socialcardsdk.xml");
			sharedPreferenceNames1.add("com.alipay.android.phone.social.xml");
			sharedPreferenceNames1.add("com.alipay.android.phone.socialcontact.xml");
			sharedPreferenceNames1.add("com.alipay.android.phone.socialchat.xml");
			sharedPreferenceNames1.add("com.alipay.android.phone.socialtimeline.xml");
			sharedPreferenceNames1.add("com.alipay.mobile.emotion.xml");
			sharedPreferenceNames1.add("com.alipay.android.phone.social.search.xml");
			sharedPreferenceNames1.add("secuitySharedDataStore.xml");
			sharedPreferenceNames1.add("galnovex.xml");
			sharedPreferenceNames1.add("ProcUtil.sp.xml");
			sharedPreferenceNames1.add("virtualImeiAndImsi.xml");
			sharedPreferenceNames1.add("alipay_tid_storage.xml");
			sharedPreferenceNames1.add("perf_preferences.xml");
			sharedPreferenceNames1.add("lib");
			sharedPreferenceNames1.add("mdap");
			sharedPreferenceNames1.add("applog");
			sharedPreferenceNames1.add("logcat");
			sharedPreferenceNames1.add("SGMANAGER_DATA2");
			sharedPreferenceNames1.add("LauncherServiceError");
			sharedPreferenceNames1.add(mContext.getPackageName() + "-main.LoggingCache.xml");
			Set databaseNames1 = new HashSet();
			databaseNames1.add("contactsdb");
			databaseNames1.add("chatmsgdb");
			databaseNames1.add("timelinedb");
			databaseNames1.add("multimedia");
			databaseNames1.add("alipayclient");
			databaseNames1.add("aliuser");
			databaseNames1.add("socialmobiledb");
			databaseNames1.add("discussioncontactdb");
			databaseNames1.add("discussionchatdb");
			SystemUtil.clearApplicationUserData(context, sharedPreferenceNames1, databaseNames1);
			break;
		default:
			break;
		}
	}


    private void clearPartialUserData(Context context, int times, String category, final String msg) {
        // The footprint is flushed and uploaded before any data is removed, so the record is sent
        // even though log-related preferences are cleared below.
        MonitorLogger.footprint(TAG, "clearApplicationUserData(Partial) : " + msg);
        MonitorLogger.flush(true);
        MonitorLogger.upload(null);
        if (ANOMALOUS_STARTUP_PENDING.equals(category)) {
            // done
        } else {
            TraceLogger.w(TAG, "clear some user data: times=" + times + " : " + msg);
            // Removes the databases first, then the listed preference files, including
            // framework_preferences and framework_safeguard_preferences, which also resets the
            // crash and record counters.
            Set<String> databaseNames1 = new HashSet<String>();
            databaseNames1.add("contactsdb");
            databaseNames1.add("chatmsgdb");
            databaseNames1.add("timelinedb");
            databaseNames1.add("multimedia");
            databaseNames1.add("alipayclient");
            databaseNames1.add("aliuser");
            databaseNames1.add("socialmobiledb");
            databaseNames1.add("discussioncontactdb");
            databaseNames1.add("discussionchatdb");
            SystemUtil.clearApplicationDatabase(context, databaseNames1);
            Set<String> prefNamesSet1 = new HashSet<String>();
            prefNamesSet1.add(mContext.getPackageName() + "-main.LoggingCache.xml");
            prefNamesSet1.add(mContext.getPackageName() + "_config.xml");
            prefNamesSet1.add("logging_crash_analysis.xml");
            prefNamesSet1.add("framework_preferences" + ".xml");
            prefNamesSet1.add("framework_safeguard_preferences" + ".xml");
            prefNamesSet1.add("hotpatch_filepath_md5_storage.xml");
            prefNamesSet1.add("DynamicRelease.xml");
            prefNamesSet1.add("CrashCountInfo.xml");
            prefNamesSet1.add("com.alipay.android.phone.socialcardsdk.xml");
            prefNamesSet1.add("com.alipay.android.phone.social.xml");
            prefNamesSet1.add("com.alipay.android.phone.socialcontact.xml");
            prefNamesSet1.add("com.alipay.android.phone.socialchat.xml");
            prefNamesSet1.add("com.alipay.android.phone.socialtimeline.xml");
            prefNamesSet1.add("com.alipay.mobile.emotion.xml");
            prefNamesSet1.add("com.alipay.android.phone.social.search.xml");
            prefNamesSet1.add("secuitySharedDataStore.xml");
            prefNamesSet1.add("_andfix_.xml");
            prefNamesSet1.add("galnovex.xml");
            prefNamesSet1.add("ProcUtil.sp.xml");
            prefNamesSet1.add("virtualImeiAndImsi.xml");
            prefNamesSet1.add("alipay_tid_storage.xml");
            prefNamesSet1.add("perf_preferences.xml");
            SystemUtil.clearSharePreference(context, prefNamesSet1);
        }
    }
	
	/**
	 * 组件是否已注册为receiver、service或provider
	 */
	private static boolean isComponentRegistered(ComponentName componentName, Context context) {
		// Each lookup is tried on its own, so a failed receiver lookup still lets the service and
		// provider lookups run. The result is true if any of the three exists; activities are not
		// checked.
		if (context == null) {
			return false;
		}
		android.content.pm.PackageManager pm = context.getPackageManager();
		ActivityInfo receiverInfo = null;
		try {
			receiverInfo = pm.getReceiverInfo(componentName, PackageManager.GET_RECEIVERS);
		} catch (Throwable e) {
			TraceLogger.w("HelperValve", e);
		}
		ServiceInfo serviceInfo = null;
		try {
			serviceInfo = pm.getServiceInfo(componentName, PackageManager.GET_SERVICES);
		} catch (Throwable e) {
			TraceLogger.w("HelperValve", e);
		}
		ProviderInfo providerInfo = null;
		try {
			providerInfo = pm.getProviderInfo(componentName, PackageManager.GET_PROVIDERS);
		} catch (Throwable e) {
			TraceLogger.w("HelperValve", e);
		}
		if (receiverInfo != null || serviceInfo != null || providerInfo != null) {
			return true;
		}
		return false;
	}

	private void cleanPatches() {
		try {
			// Called by reflection on the context; any failure is only logged.
			ReflectUtil.invokeMethod(mContext, "cleanPatches");
		} catch (Exception e) {
			TraceLogger.e(TAG, e);
		}
	}

	/**
	 * 设置ipp.components
	 * 
	 * @param enabled 启用或禁用
	 */
	final void setIppComponentsEnabled(boolean enabled) {
		// Failing to get the package manager or the meta-data leaves every component unchanged.
		PackageManager pm = null;
		try {
			pm = mContext.getPackageManager();
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
			return;
		}
		String ippComponents = null;
		String ippComponentsV2 = null;
		try {
			ApplicationInfo app = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (app != null && app.metaData != null) {
				ippComponents = app.metaData.getString(MF_KEY_IPP_COMPONENTS);
				ippComponentsV2 = app.metaData.getString(MF_KEY_IPP_COMPONENTS_V2);
			}
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
			return;
		}
		try {
			// The v1 list is switched both ways, with DONT_KILL_APP so the running process is not
			// stopped. Each component has its own try block, so one bad class name does not stop
			// the rest.
			if (!TextUtils.isEmpty(ippComponents)) {
				String[] componentsArray = ippComponents.split(";");
				for (String component : componentsArray) {
					try {
						if (TextUtils.isEmpty(component)) {
							continue;
						}
						ComponentName componentName = new ComponentName(mContext, component);
						int oldState = pm.getComponentEnabledSetting(componentName);
						// Enabling changes only components that are explicitly DISABLED, so a
						// component in its default state stays default. Disabling changes any
						// state other than DISABLED.
						if (enabled) {
							if (oldState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
								pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
							}
						} else {
							if (oldState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
								pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
							}
						}
						int newState = pm.getComponentEnabledSetting(componentName);
						TraceLogger.w(TAG, componentName.getClassName() + " = " + newState);
					} catch (Throwable e) {
						TraceLogger.e(TAG, "stack", e);
					}
				}
			}
			// ipp.components.v2 只在禁用时处理
			if (!TextUtils.isEmpty(ippComponentsV2) && !enabled) {
				String[] componentsArray2 = ippComponentsV2.split(";");
				for (String component : componentsArray2) {
					try {
						if (TextUtils.isEmpty(component)) {
							continue;
						}
						ComponentName componentName = new ComponentName(mContext, component);
						if (isComponentRegistered(componentName, mContext)) {
							int oldState = pm.getComponentEnabledSetting(componentName);
							if (oldState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
								pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
							}
							int newState = pm.getComponentEnabledSetting(componentName);
							TraceLogger.w(TAG, componentName.getClassName() + " = " + newState);
						}
					} catch (Throwable e) {
						TraceLogger.e(TAG, "stack", e);
					}
				}
			}
		} catch (Throwable e) {
			TraceLogger.e(TAG, e);
		}
	}
	
	private void resetMultiDex() {
		try {
			// Looks up the support MultiDex class and its private static reset(Context) by
			// reflection. If either is absent, a warning is logged and nothing else happens.
			Class<?> multiDexClass = Class.forName("android.support.multidex.MultiDex");
			Method resetMethod = multiDexClass.getDeclaredMethod("reset", Context.class);
			resetMethod.setAccessible(true);
			resetMethod.invoke(null, mContext);
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
	}
	
	private void triggerFullCheckExtraction() {
		SharedPreferences preferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
		// Both flags are written in one synchronous commit, so the next launch sees them together.
		preferences.edit().putBoolean(KEY_CHECK_MD5_FOR_NATIVE_LIB, true).putBoolean(KEY_CHECK_MD5_FOR_BUNDLES, true).commit();
		TraceLogger.i(TAG, "trig fullCheckExtraction");
	}
	
	private void triggerFullCheckLibs() {
		SharedPreferences preferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
		preferences.edit().putBoolean(KEY_CHECK_MD5_FOR_NATIVE_LIB, true).commit();
		TraceLogger.i(TAG, "trig fullCheckLibs");
	}

	/**
	 * getInstance
	 */
	public static StartupSafeguard getInstance() {
		// Creates the instance lazily under the class lock; callers still need init before using
		// it.
		if (instance == null) {
			synchronized (StartupSafeguard.class) {
				if (instance == null) {
					instance = new StartupSafeguard();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取加载类的个数
	 */
	public static int getLoadingClassNum(){
		// Returns 0 until mAllClasses is assigned.
		if(mAllClasses!=null){
			return mAllClasses.size();
		}
		return 0;
	}

	/**
	 * Scans the crash directory newest first and stops at the first file that
	 * processNativeCrashFile handles. Only files named CrashSDK* are read. setupNativeCrashEnv
	 * must run first so that lastLaunchTime refers to the previous launch.
	 */
	public final void analyzeNativeCrash(Context context) {
		boolean hasCrash = false;
		try {
			File crashTmpDir = context.getDir("crash", Context.MODE_PRIVATE);
			if (crashTmpDir.exists() && crashTmpDir.isDirectory()) {
				File[] files = crashTmpDir.listFiles();
				if (files != null && files.length > 0) {
					List<File> customFiles = new ArrayList<File>();
					Collections.addAll(customFiles, files);
					Collections.sort(customFiles, new CrashFileComparator(this));
					int count = 0;
					for (File file : customFiles) {
						// count grows only for CrashSDK files that do not match the previous
						// launch. Other files are skipped without counting, so at most three crash
						// files are read.
						if (count >= 3) {
							break;
						}
						if (file == null) {
							continue;
						}
						if (file.getName().startsWith("CrashSDK")) {
							// processNativeCrashFile closes this reader itself. false means
							// matching against the previous launch time.
							if (processNativeCrashFile(new InputStreamReader(new FileInputStream(file)), false)) {
								hasCrash = true;
								break;
							} else {
								count++;
							}
						}
					}
				}
			}
			// If no crash matched the previous launch, the continuous crash counter is kept only
			// when the last Java crash was in the previous launch; otherwise it is cleared.
			if (!hasCrash) {
				SharedPreferences preferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
				long jLaunchTime = preferences.getLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, 0);
				boolean needClear = true;
				if (jLaunchTime > 0 && jLaunchTime == lastLaunchTime) {
					needClear = false;
				}
				if (needClear) {
					clearContinuousCrashTimes();
				}
			}
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
	}

	public final void checkRebootPhoneLastLaunch() {
		// The static flag limits this check to once per process.
		if (sCheckClickThenReboot) {
			sCheckClickThenReboot = false;
		} else {
			return;
		}
		long lastUIStartupTime = -1;
		try {
			SharedPreferences preferences = mContext.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
			// The previous click time is read before this launch's click overwrites it, so the
			// comparison uses the earlier launch.
			lastUIStartupTime = preferences.getLong(KEY_MAIN_LAST_CLICK_TIME, -1);
			// Click happen
			if (SystemUtil.isUIEntryLaunch(mContext)) {
				preferences.edit().putLong(KEY_MAIN_LAST_CLICK_TIME, System.currentTimeMillis()).apply();
			}
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
		// Boot time is wall clock minus elapsedRealtime. For example, with now = 1,000,000 ms and
		// uptime = 40,000 ms, boot was at 960,000. A last click at 930,000 is 30,000 ms earlier,
		// under a minute, so a reboot report is sent. A missing click (-1) gives a huge gap and no
		// report.
		long lastBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
		// MIN is 1, hard code
		if (lastBootTime > lastUIStartupTime && (lastBootTime - lastUIStartupTime) < TimeUnit.MINUTES.toMillis(1)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("stack", "This Client May Cause Phone to Reboot.\nLastClickTime:" + lastUIStartupTime + "\nLastBootTime:" + lastBootTime);
			MonitorLogger.mtBizReport(bizFrame, startupDeadEvent, rebootCheckCode, params);
			TraceLogger.i(TAG, "This Client May Cause Phone to Reboot.\nLastClickTime:" + lastUIStartupTime + "\nLastBootTime:" + lastBootTime);
		}
	}

	/**
	 * @return the countDownLatch
	 */
	public final CountDownLatch getCountDownLatch() {
		return countDownLatch;
	}

	/**
	 * orMainThread matters only when the reference itself is null; a cleared weak reference yields
	 * null without falling back. Each frame becomes "\tat <frame>\n", and null is returned when
	 * there is no thread or its stack is empty.
	 */
	public final String getStackTraceString(WeakReference thread, boolean orMainThread) {
		Thread targetThread = null;
		if (thread != null) {
			targetThread = (Thread) thread.get();
		} else if (orMainThread) {
			targetThread = Looper.getMainLooper().getThread();
		}
		if (targetThread != null) {
			StackTraceElement[] elements = targetThread.getStackTrace();
			if (elements != null && elements.length > 0) {
				StringBuilder builder = new StringBuilder();
				for (StackTraceElement element : elements) {
					if (element != null) {
						builder.append("\tat ");
						builder.append(element.toString());
						builder.append('\n');
					}
				}
				return builder.toString();
			}
		}
		return null;
	}

	public final void handleContinuousCrash() {
		handleContinuousCrash(0, null);
	}
	
	/**
	 * type 0 is a Java crash, with crash a Throwable or null; type 1 is native, with crash the log
	 * String. Any other type is ignored.
	 */
	public final void handleContinuousCrash(int type, Object crash) {
		if (type == 0) {
			try {
				// The Java path checks the previous crash launch before counting. The native path
				// does not, because analyzeNativeCrash handles that reset.
				int times = incrementContinuousCrashTimes(true);
				dispatchContinuousCrash(times, CRASH, true, crash);
			} catch (Throwable e) {
				TraceLogger.w(TAG, e);
			}
		}
		if (type == 1) {
			try {
				String stackTrace = (String) crash;
				// Native crashes that NativeCrashHelper marks as useless only disable the ipp
				// components and do not advance the counter.
				if (NativeCrashHelper.isUselessCrash(stackTrace)) {
					TraceLogger.d(TAG, "handleContinuousNativeCrash, but useless, just disable ipp.components.");
					setIppComponentsEnabled(false);
					return;
				}
				int times = incrementContinuousCrashTimes(false);
				dispatchContinuousCrash(times, CRASH, false, stackTrace);
			} catch (Throwable e) {
				TraceLogger.w(TAG, e);
			}
		}
	}

	public final void handleCrashOnStartup() {
		// Shares its counter with handlePendingOnStartup, because both keys are the same string.
		int times = incrementRecordTimes(mContext, KEY_STARTUP_RECORD_CRASH_TIMES);
		TraceLogger.d(TAG, "handleCrashOnStartup(times=" + times + ")");
		recoverOnStartupRecord(mContext, times, ANOMALOUS_STARTUP_CRASH);
	}

	/**
	 * Sends a report and logs all thread traces. Unlike handlePendingOnStartup, it does not kill
	 * the process or run recovery.
	 */
	public final void handlePendingOnInternalPrepare(long waitTime, int waitCount, String pThreadStackTrace) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("waitTime", String.valueOf(waitTime));
		params.put("waitCount", String.valueOf(waitCount));
		if (!TextUtils.isEmpty(pThreadStackTrace)) {
			params.put("stack", pThreadStackTrace);
		}
		params.put("bootFinish", String.valueOf(bootFinish));
		if (!TextUtils.isEmpty(finalClassName)) {
			params.put("finalClassName", finalClassName);
		}
		String status = MonitorLogger.getClientStatus();
		params.put("clientStatus", status);
		
		TraceLogger.w(TAG, "handlePendingOnInternalPrepare waitTime:" + waitTime + " waitCount:" + waitCount + " stack:" + pThreadStackTrace + " clientStatus:" + status);
		MonitorLogger.mtBizReport(bizFrame, startupDeadEvent, internalPrepareCode, params);
		ThreadDumpUtil.logAllThreadsTraces();
		MonitorLogger.flush(true);
	}

	public final void handlePendingOnStartup(int cpuFreq, int timeOut) {
		// The counter is advanced and recovery runs before the report, so both are saved even
		// though the process dies at the end.
		int times = incrementRecordTimes(mContext, KEY_STARTUP_RECORD_PENDING_TIMES);
		TraceLogger.d(TAG, "Time out: handlePendingOnStartup(times=" + times + ", cpuFreq=" + cpuFreq + " M HZ, timeOut=" + timeOut + " Seconds)");
		recoverOnStartupRecord(mContext, times, ANOMALOUS_STARTUP_PENDING);
		Map<String, String> params = new HashMap<String, String>();
		params.put("bootFinish", String.valueOf(this.bootFinish));
		if (!TextUtils.isEmpty(finalClassName)) {
			params.put("finalClassName", finalClassName);
		}
		try {
			String stackTraceString = getStackTraceString(new WeakReference<Thread>(Looper.getMainLooper().getThread()), false);
			if (!TextUtils.isEmpty(stackTraceString)) {
				params.put("stack", stackTraceString);
			}
			params.put("fg", String.valueOf(ActivityLifecycleCallback.isApplicationInForeground()));
			params.put("bg", String.valueOf(ActivityLifecycleCallback.isApplicationInBackground()));
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
		MonitorLogger.mtBizReport(bizFrame, startupDeadEvent, pendingReportCode, params);
		MonitorLogger.cuRecordException(mContext, "START_UP_DEAD");
		ThreadDumpUtil.logAllThreadsTraces();
		MonitorLogger.flush(true);
		// System.exit(10) follows killProcess in case the process is still running after the kill
		// request.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * set mContext
	 */
	public final StartupSafeguard init(Context context) {
		// Falls back to the given context when getApplicationContext returns null.
		this.mContext = context.getApplicationContext();
		if (this.mContext == null) {
			this.mContext = context;
		}
		return this;
	}

	public final boolean isConverativeStartup() {
		SharedPreferences preferences = mContext.getSharedPreferences(PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to false when the flag was never written.
		if (preferences.getBoolean("ConservativeStartup", false)) {
			return true;
		}
		return false;
	}
	
	/**
	 * is startupCrash
	 */
	public final boolean isStartupCrash() {
		TraceLogger.d(TAG, "isStartupCrash() : " + startupCrash);
		return startupCrash.get();
	}

	/**
	 * is startupPending
	 */
	public final boolean isStartupPending() {
		TraceLogger.d(TAG, "isStartupPending() : " + startupPending);
		return startupPending.get();
	}


	public final boolean needOptHostClassLoader() {
		SharedPreferences preferences = mContext.getSharedPreferences(PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
		// Defaults to true, so the optimization stays on until stopOptHostClassLoader writes
		// false.
		if (preferences.getBoolean("OptHostClassLoader", true)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否默认进程，且是对应启动时间的Crash，是则处理
	 * 
	 * @param reader native crash文件内容
	 * @param curLaunch true比较本次启动时间，false比较上次启动时间
	 * @return 是否已处理
	 */
	final boolean processNativeCrashFile(Reader reader, boolean curLaunch) {
		boolean result = false;
		boolean lastStartup = false;
		boolean defaultProcess = true;
		boolean isStartupCrash = false;
		StringBuilder nativeCrashLog = new StringBuilder(8192);
		// curLaunch picks the current launch time; analyzeNativeCrash passes false to match
		// crashes from the previous launch.
		long selectedLaunchTime = curLaunch ? currentLaunchTime : lastLaunchTime;
		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(reader, 8192);
			String theLine = null;
			// Every line is collected for the log, and when a header repeats, its last occurrence
			// wins.
			while ((theLine = bufferedReader.readLine()) != null) {
				nativeCrashLog.append(theLine);
				nativeCrashLog.append("\n");
				if (theLine.startsWith("StartupCrash")) {
					// Any StartupCrash line containing "true" counts; setStartupCrash writes this
					// header into the native crash handler.
					boolean pStartupCrash = theLine.contains(Boolean.toString(true));
					isStartupCrash = pStartupCrash;
				}
				if (theLine.startsWith(KEY_MAIN_LAST_LAUNCH_TIME)) {
					int colon = theLine.lastIndexOf(':');
					boolean pLastStartup = false;
					// A launch time of -1 or 0 never matches. For example, a line ending in
					// ":1690000000000" matches only when selectedLaunchTime is 1690000000000.
					if (colon >= 0 && colon < theLine.length() - 1 && selectedLaunchTime > 0) {
						String mainTime = theLine.substring(colon + 1).trim();
						if (!TextUtils.isEmpty(mainTime)) {
							pLastStartup = mainTime.equals(String.valueOf(selectedLaunchTime));
						}
					}
					lastStartup = pLastStartup;
				}
				if (theLine.contains(">>>") && theLine.contains("<<<")) {
					// The package name must appear with spaces on both sides, so " pkg:push " does
					// not match " pkg ". Without such a line, defaultProcess stays true.
					boolean pDefaultProcess = theLine.contains(" " + mContext.getPackageName() + " ");
					defaultProcess = pDefaultProcess;
				}
			}
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		} finally {
			StreamUtil.closeSafely(bufferedReader);
		}
		TraceLogger.d(TAG, "isDefaultProcess:" + String.valueOf(defaultProcess));
		TraceLogger.d(TAG, "isLastStartup:" + String.valueOf(lastStartup));
		TraceLogger.d(TAG, "isStartupCrash:" + String.valueOf(isStartupCrash));
		if (defaultProcess && lastStartup) {
			result = true;
			// A startup crash also advances the startup record counter, running record recovery
			// before the continuous crash handling.
			if (isStartupCrash) {
				handleCrashOnStartup();
			}
			handleContinuousCrash(1, nativeCrashLog.toString());
			try {
				String status = MonitorLogger.getClientStatus(nativeCrashLog.toString());
				// The crash is recorded through cuRecordException only when the client status
				// parsed from the log is foreground.
				if ("foreground".equals(status)) {
					if (selectedLaunchTime > 0) {
						MonitorLogger.cuRecordException(mContext, "CRASH", selectedLaunchTime);
					} else {
						MonitorLogger.cuRecordException(mContext, "CRASH");
					}
				}
			} catch (Throwable pThrowable) {
				TraceLogger.i(TAG, pThrowable);
			}
		}
		return result;
	}

	
	public final void removeConservativeStartup() {
		SharedPreferences preferences = mContext.getSharedPreferences(PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
		preferences.edit().remove("ConservativeStartup").commit();
	}

	
	public final void setConservativeStartup() {
		SharedPreferences preferences = mContext.getSharedPreferences(PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
		// Skips the write when the flag is already set.
		if (preferences.getBoolean("ConservativeStartup", false)) {
			return;
		}
		preferences.edit().putBoolean("ConservativeStartup", true).commit();
	}

	/**
	 * setInternalPreparePending
	 */
	public final void setInternalPreparePending(boolean pending) {
		// Compare-and-set makes a repeated call with the same value do nothing, so each monitor is
		// armed and disarmed once.
		if (internalPreparePending.compareAndSet(!pending, pending)) {
			TraceLogger.d(TAG, "setInternalPreparePending(internalPreparePending=" + pending + ")");
			if (!pending) {
				if (mInternalPrepareMonitorTimerTask != null) {
					mInternalPrepareMonitorTimerTask.cancel();
				}
				internalPrepareCount--;
				TraceLogger.i(TAG, "End internalPrepare_pending_monitor, count=" + internalPrepareCount);
				try {
					// This early return inside the try block only skips clearing a reference that
					// is already null.
					if (internalPrepareThread == null) {
						return;
					}
					internalPrepareThread.clear();
					internalPrepareThread = null;
				} catch (Throwable pthrowable) {
					TraceLogger.i(TAG, pthrowable);
				}
			} else {
				internalPrepareStartTime = System.currentTimeMillis();
				internalPrepareCount++;
				TraceLogger.i(TAG, "Start internalPrepare_pending_monitor, count=" + internalPrepareCount);
				// Fires after the 10 s timeout; the task then samples the stack every 3 s.
				mInternalPrepareMonitorTimerTask = AsyncTaskExecutor.getInstance().scheduleTimer(new InternalPrepareMonitorTask(this), "internalPrepare_pending_monitor", internalPrepareTimeout);
			}
		}
	}
	
	public final void setInternalPrepareThread(Thread pMainThread) {
		// Should be set before the monitor fires; while it is null, InternalPrepareMonitorTask
		// samples the main thread instead.
		internalPrepareThread = new WeakReference<Thread>(pMainThread);
	}


	/**
	 * setStartupCrash
	 */
	public final void setStartupCrash(boolean crash) {
		if (startupCrash.compareAndSet(!crash, crash)) {
			try {
				String startupCrashStr = Boolean.toString(crash);
				// Passes the flag to the native crash handler as a header, so a later native crash
				// file carries the StartupCrash line that processNativeCrashFile reads.
				ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "addCrashHeadInfo", new Class<?>[] { String.class, String.class },
						new String[] { "StartupCrash", startupCrashStr });
			} catch (Exception pException) {
				TraceLogger.w(TAG, "addCrashHeadInfo(" + crash + ") failed", pException);
			}
			TraceLogger.d(TAG, "setStartupCrash(startupCrash=" + crash + ")");
		}
	}

	/**
	 * 当启动pending==true时，按CPU频率超时(30或75秒)后检查：若应用已在后台且onResume过则只上报，否则报警并杀掉进程
	 */
	public final void setStartupPending(boolean pending) {
		if (startupPending.compareAndSet(!pending, pending)) {
			TraceLogger.d(TAG, "setStartupPending(startupPending=" + pending + ")");
			if (!pending) {
				if (mMonitorTimerTask != null) {
					mMonitorTimerTask.cancel();
				}
				startupPendingCount--;
				TraceLogger.i(TAG, "End startup_pending_monitor, count=" + startupPendingCount);
				Looper myLooper = Looper.myLooper();
				// This check comes after the timer is cancelled and the counter is decremented. A
				// call off the main thread therefore disarms the monitor but throws before the
				// idle handler is added.
				if (myLooper == null || myLooper != Looper.getMainLooper()) {
					throw new IllegalAccessError("Should be call on UI Thread. (startupPending==false)");
				}
				MessageQueue messageQueue = Looper.myQueue();
				messageQueue.addIdleHandler(new StartupIdleHandler(this));
			} else {
				// Reset so that StartupPendingMonitorTask's background case counts only an
				// onResume after this start.
				ActivityLifecycleCallback.didOnResumeBefore = false;
				pendingStartTime = System.currentTimeMillis();
				int cpuFreq = SystemUtil.getCPUFrequencyMax();
				int timeOut;
				// At 1500 MHz or more the timeout is 30 s, otherwise 75 s. For example, 1200 MHz
				// gives 75 s, scheduled as 75,000 ms.
				if (cpuFreq >= 1500) {
					timeOut = 30;
				} else {
					timeOut = 75; // 60 + 15
				}
				startupPendingCount++;
				TraceLogger.i(TAG, "Start startup_pending_monitor, count=" + startupPendingCount + " ,cpuFreq=" + cpuFreq + " M HZ, timeOut=" + timeOut + " Seconds)");
				mMonitorTimerTask = AsyncTaskExecutor.getInstance().scheduleTimer(new StartupPendingMonitorTask(this, cpuFreq, timeOut), "startup_pending_monitor", timeOut * 1000);
			}
		}
	}

	public final void setStopJitState(int state) {
		try {
			// Applies only on API levels below 21 running release 4.2.2 on one of the listed
			// models.
			if (Build.VERSION.SDK_INT >= 21) {
				// 5.0以上一定是ART，不支持
				TraceLogger.d("JITDisable", "stopJit not Dalvik");
				return;
			}
			String release = Build.VERSION.RELEASE;
			String model = Build.MODEL;
			TraceLogger.d("JITDisable", "stopJit release:" + release + " model:" + model);
			if (!"4.2.2".equalsIgnoreCase(release)) {
				// 非4.2.2的机器不处理
				TraceLogger.d("JITDisable", "stopJit not 4.2.2");
				return;
			}
			Set<String> targetModels = new HashSet<String>();
			targetModels.add("HM NOTE 1TD");
			targetModels.add("HM NOTE 1W");
			targetModels.add("Coolpad 9976T");
			targetModels.add("DOOV S2x");
			targetModels.add("100C");
			targetModels.add("Hasee X50 TS");
			targetModels.add("100Cw");
			targetModels.add("InFocus M320u");
			targetModels.add("HTC D616w");
			targetModels.add("Nibiru H1");
			if (!targetModels.contains(model)) {
				// 其他机器不处理
				TraceLogger.d("JITDisable", "stopJit not target models");
				return;
			}
			SharedPreferences preferences = mContext.getSharedPreferences(PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
			if (state == 0) {
				boolean shouldStopJit = preferences.getBoolean("ShouldStopJit", true);
				boolean stopJitGuard = preferences.getBoolean("StopJitGuard", true);
				// StopJitGuard is cleared before stopJit runs. If the process dies before state 1
				// is reported, the next launch sees the guard false and skips stopJit.
				if (shouldStopJit && stopJitGuard) {
					preferences.edit().putBoolean("StopJitGuard", false).commit();
					PerformanceHelper.stopJit();
					stopJitApplied = true;
				}
			} else if (state == 1) {
				// 记录成功状态, 下次仍然尝试执行
				if (stopJitApplied) {
					preferences.edit().putBoolean("StopJitGuard", true).commit();
				}
			}
		} catch (Throwable t) {
			TraceLogger.d("JITDisable", "stopJit error", t);
		}
	}

	public final void setupNativeCrashEnv(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
			// Reads the previous launch time before saving the current one. This must run before
			// analyzeNativeCrash, which matches crash files against lastLaunchTime.
			lastLaunchTime = preferences.getLong(KEY_MAIN_LAST_LAUNCH_TIME, -1);
			currentLaunchTime = System.currentTimeMillis();
			preferences.edit().putLong(KEY_MAIN_LAST_LAUNCH_TIME, currentLaunchTime).apply();
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
			return;
		}
		try {
			// Writes the launch time as a native crash header; processNativeCrashFile later
			// compares it with lastLaunchTime.
			ReflectUtil.invokeMethod("com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi", "addCrashHeadInfo", new Class<?>[] { String.class, String.class }, new String[] {
					KEY_MAIN_LAST_LAUNCH_TIME, String.valueOf(currentLaunchTime) });
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
		// 注册native crash监听
		try {
			Class<?> clazz = Class.forName("com.alipay.mobile.common.logging.api.HiddenNativeCrashListener");
			Object obj = clazz.newInstance();
			Method m = clazz.getDeclaredMethod("setAgentListener", new Class<?>[] { String.class, Object.class });
			m.setAccessible(true);
			m.invoke(obj, "quinox", new NativeCrashListener());
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}
		// upgrade or downgrade, clear
		try {
			// After an upgrade or downgrade, the stored Java crash launch time is removed, so
			// crash counting does not carry over across versions.
			if (UpgradeHelper.UpgradeEnum.UPGRADE == UpgradeHelper.getInstance(context).getUpgrade() || UpgradeHelper.UpgradeEnum.DOWNGRADE == UpgradeHelper.getInstance(context).getUpgrade()) {
				SharedPreferences perfPreferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
				perfPreferences.edit().remove(KEY_LAUNCH_TIME_WHEN_J_CRASH).commit();
			}
			MonitorLogger.cuRecordNewLaunchTime(context, currentLaunchTime);
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
	}

    public final void stopOptHostClassLoader() {
        try {
            SharedPreferences preferences = mContext.getSharedPreferences(PERFORMANCE_PREFERENCES, Context.MODE_PRIVATE);
            // Writes false only once, so the performance event is sent only when the state
            // changes.
            if (!preferences.getBoolean("OptHostClassLoader", true)) {
                return;
            }
            preferences.edit().putBoolean("OptHostClassLoader", false).commit();
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
            return;
        }
        try {
            MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(), "stopOptHostClassLoader", "", "", null, null));
            MonitorLogger.flush(false);
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
        }
    }


	
	public final void trackStartup(boolean finish, String className) {
		// Stored for the report params and the crash log messages sent by the other methods.
		this.bootFinish = finish;
		this.finalClassName = className;
	}

	public final void updateLaunchTimeWhenCrash() {
		try {
			SharedPreferences perferences = mContext.getSharedPreferences("framework_safeguard_preferences", Context.MODE_PRIVATE);
			// Marks the current launch as having had a Java crash; commit finishes writing before
			// it returns.
			perferences.edit().putLong(KEY_LAUNCH_TIME_WHEN_J_CRASH, currentLaunchTime).commit();
		} catch (Throwable e) {
			TraceLogger.w(TAG, e);
		}
	}


}
