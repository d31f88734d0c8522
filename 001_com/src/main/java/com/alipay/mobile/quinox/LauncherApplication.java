/*
 * Boots a plugin-bundle framework inside the Application object. attachBaseContext identifies the
 * kind of process and sets up instrumentation, logging and upgrade state. It extracts native
 * libraries under a lock file, may pause the VM's GC and verifier through libperf, and installs
 * secondary dexes either now or on a background thread. For main and lite processes, onCreate then
 * sets up AndFix hot patching, the bundle manager, and a host class loader spliced in as parent of
 * the app's loader, and starts prepare. internalPrepare builds the agent application reflectively
 * into mTarget and drives its preInit, init, postLoad, loadServices, restoreState and postInit
 * steps, notifying two listener groups in between. Resources, assets and lifecycle callbacks are
 * then routed through the bundle-aware state kept in the fields.
 */
package com.alipay.mobile.quinox;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.alipay.mobile.quinox.activity.QuinoxInstrumentation;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.api.activity.LifecycleCallbackManager;
import com.alipay.mobile.quinox.apkfile.ApkFile;
import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.bundle.Bundle2;
import com.alipay.mobile.quinox.bundle.BundleManager;
import com.alipay.mobile.quinox.bundle.BundleManagerImpl;
import com.alipay.mobile.quinox.bundle.BundleNativeLibsExtractor;
import com.alipay.mobile.quinox.bundle.BundleSoExtractor;
import com.alipay.mobile.quinox.bundle.BundleUpdate;
import com.alipay.mobile.quinox.classloader.BundleClassLoader;
import com.alipay.mobile.quinox.classloader.BundleManagerVerifyTask;
import com.alipay.mobile.quinox.classloader.CreateBundleClassLoadersTask;
import com.alipay.mobile.quinox.classloader.HostClassLoader;
import com.alipay.mobile.quinox.classloader.QuinoxMultiDexClassLoader;
import com.alipay.mobile.quinox.compat.ClassLoaderCompat;
import com.alipay.mobile.quinox.hotpath.AndFixHotPatchObserver;
import com.alipay.mobile.quinox.hotpath.DexPatchObserver;
import com.alipay.mobile.quinox.hotpath.HotswapUpgradeChecker;
import com.alipay.mobile.quinox.linearalloc.LinearAllocLogger;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.perfhelper.PerformanceHelper;
import com.alipay.mobile.quinox.resources.BundleResourceProvider;
import com.alipay.mobile.quinox.resources.ChromeResourceManager;
import com.alipay.mobile.quinox.resources.ResourcesManagerImpl;
import com.alipay.mobile.quinox.security.PermissionGuard;
import com.alipay.mobile.quinox.startup.AnomalousRestartProcessor;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.startup.UpgradeHelper;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.GCTest;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.ProcessInfo;
import com.alipay.mobile.quinox.utils.ProcessLock;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.STLLibUtil;
import com.alipay.mobile.quinox.utils.SharedPrefLagFix;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.galnovex.GalnoVex;

import dalvik.system.PathClassLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

/**
 * Host application of the quinox framework.
 * </p> It will :
 * <p/>
 * <li>{@link #getResources()} Return the resources of the calling bundle when there is one.</li>
 * <li>Create an instance for {@code mTarget}.</li>
 * <li>Setup the application object through the agent application.</li>
 * <li>Call some methods after the Bootup, like {@code postInit()}</li>
 */
public class LauncherApplication extends Application {

    /**
     * Agent activity class used when the manifest meta-data has no agent.activity entry or an
     * empty one; applied in getMetaData.
     */
    private static final String DEFAULT_AGENT_ACTIVITY = "com.alipay.mobile.framework.LauncherActivityAgent";
    /**
     * Agent application class used when agent.application is missing or empty; setupApplication
     * instantiates whichever name ends up in mAgentApplication.
     */
    private static final String DEFAULT_AGENT_APPLICATION = "com.alipay.mobile.framework.LauncherApplicationAgent";
    /**
     * Manifest meta-data keys read by getMetaData; the layout key has no default, so
     * mAgentActivityLayout can stay null.
     */
    private static final String KEY_AGENT_ACTIVITY = "agent.activity";
    private static final String KEY_AGENT_ACTIVITY_LAYOUT = "agent.activity.layout";
    private static final String KEY_AGENT_APPLICATION = "agent.application";
    /**
     * The two STL keys are read as booleans into STLLibUtil's switches, and an absent key reads as
     * false.
     */
    private static final String KEY_ENABLE_GNUSTL = "enable.gnustl.load";
    private static final String KEY_ENABLE_STLPORT = "enable.stlport.load";
    /**
     * Read only by processStart: names a class whose static run(Context) is invoked early in push
     * and tools processes.
     */
    private static final String KEY_PROCESS_DELAY = "process.start.worker";

    public static final String TAG = "LauncherApplication";

    private boolean mHacked;
    /**
     * Agent application instance built in setupApplication; null until then, so every lifecycle
     * forwarder checks it before reflecting on it.
     */
    private Object mTarget;
    /**
     * Both patch observers are created in onCreate for every non-sss process; setupPackages
     * registers them with the bundle manager, so it relies on onCreate having created them first.
     */
    private DexPatchObserver mDexPatch;
    private AndFixHotPatchObserver mHotPatch;
    /**
     * The base context's mPackageInfo object, read by init(); replaceResource writes the new host
     * resources into its mResources field, so init() must run before setupResources.
     */
    private Object mPackageInfo;
    /**
     * Built in setupPackages only after BundleManager.init succeeds; clearCachedBundleResources
     * tolerates null, while setupResources and getResources dereference it.
     */
    private BundleResourceProvider mResourcesManager;
    /**
     * Base resources captured by init() before any replacement; a non-null value switches
     * getResources onto its bundle-aware path.
     */
    private Resources mOldResources;
    /**
     * Host resources filled lazily by setupResources; while null, getAssets falls back to the base
     * assets and getResources to mOldResources.
     */
    private Resources mResources;
    private String mPackageName;
    /**
     * Created once by initBundleManager; attachBaseContext creates it early for main and lite
     * processes and setupPackages reuses that instance.
     */
    private BundleManager mBundleManager;
    /**
     * Assigned only in onCreate for main and lite processes; setupClassLoader, getResources and
     * addChromeResources dereference it without a null check.
     */
    private ChromeResourceManager mBundleResourcesHelper;
    /**
     * Agent class names from manifest meta-data; the application and activity names fall back to
     * the DEFAULT_ constants, the layout name does not.
     */
    private String mAgentApplication, mAgentActivity, mAgentActivityLayout;
    /**
     * Set through setFirstClass and reported as the firstclass entry of the app_boot_end
     * performance record.
     */
    private String mFirstClass;

    /**
     * Whether the md5 of the bundles must be fully checked in this launch.
     */
    public boolean mFullCheckBundles = false;

    /**
     * Time spent on ensuring the native libs in {@link #attachBaseContext(android.content.Context)}
     *
     * @see #internalPrepare(boolean)
     */
    private long mNativeLibsTimeOnAttachBaseContext = 0;

    /**
     * Notified after the boot has finished and the agent state is restored.
     */
    private LauncherApplication$InitObserver mObservable = new LauncherApplication$InitObserver(this);

    /**
     * Notified in internalPrepare right after setupApplication and before postLoad; mObservable,
     * by contrast, fires later, after restoreState, and never in the lite process.
     */
    private LauncherApplication$InitObserver mBootObservable = new LauncherApplication$InitObserver(this);

    /**
     * Reset to false in onCreate and set true in internalPrepare after setupApplication; until
     * then getResources returns the base resources without building host ones.
     */
    private boolean mBootFinish;

    /**
     * Built in setupClassLoader; internalPrepare reads its processInfo to schedule bundle
     * verification and bundle class-loader creation, so setupClassLoader must run before prepare.
     */
    private HostClassLoader mHostClassLoader;

    /**
     * Created at the start of setupApplication and handed both to QuinoxAgent and to the agent's
     * constructor.
     */
    private BundleContext mBundleContext;

    /**
     * Locale pushed into both resource sets by setLocaleToApplicationResources; while null,
     * setLocaleToResources returns without touching anything.
     */
    private Locale mSavedLocale;
    /**
     * Created in onCreate on the calling (main) thread for main and lite processes, so it posts to
     * that thread's looper; null in other processes.
     */
    private Handler mMainHandler;
    /**
     * Elapsed realtime at which {@link #attachBaseContext(Context)} started.
     */
    private long mCurrentProcessStartupTime = -1;

    /**
     * Whether Debug mode
     */
    private boolean mIsDebug = false;

    /**
     * check and update inner packages without re-install
     *
     * @return the preInstall result of the bundle manager's init
     */
    private boolean setupPackages() {
        // Idempotent; attachBaseContext normally already created the manager for main and lite
        // processes.
        initBundleManager();
        // mDexPatch and mHotPatch come from onCreate, so this method relies on onCreate having
        // built them before calling it.
        mBundleManager.addLoadObserver(mDexPatch);
        mBundleManager.addLoadObserver(mHotPatch);
        try {
            // The returned preInstall flag decides in onCreate whether checkBundles,
            // checkPluginFiles and refreshBundles are skipped, and is passed to prepare as the
            // update flag.
            boolean preInstall = mBundleManager.init();
            // The resources manager needs an initialized bundle manager, so it is built only after
            // init succeeds; an IOException ends startup with a RuntimeException.
            mResourcesManager = new ResourcesManagerImpl(this, mBundleManager);
            return preInstall;
        } catch (IOException e) {
            TraceLogger.e(TAG, "BundleManager.init() error", e);
            throw new RuntimeException("BundleManager.init() error", e);
        }
    }

    final void internalPrepare(boolean update) {
        StartupSafeguard.getInstance().checkRebootPhoneLastLaunch();
        // When attachBaseContext deferred the dex install to its background thread, block here
        // until it finishes so nothing below runs before the secondary dexes are installed.
        if (!isInstallMultiDex && mQuinoxMultiDex != null) {
            mQuinoxMultiDex.awaitInstall();
        }

        // Lite processes ask the safeguard to favor a quicker boot finish.
        if (mProcessInfo.isLiteProcess()) {
            StartupSafeguard.mShouldOptimizeBootFinishSpeed = true;
        }
        // update is the preInstall result of setupPackages; bundle files are extracted again only
        // in that case.
        if (update) {
            // Check & update bundle files while upgrading.
            mBundleManager.extractBundles();
        }

        // The lite process skips both bundle verification and the eager creation of bundle class
        // loaders.
        boolean isQIYI = mProcessInfo.isLiteProcess();
        if (!isQIYI) {
            HostClassLoader hostClassLoader = mHostClassLoader;
            // Verification is scheduled only in the main process, 120000 ms (two minutes) after
            // this point, while the class-loader task starts at once on the executor.
            if (hostClassLoader.processInfo.isMainProcess()) {
                AsyncTaskExecutor.getInstance().scheduleTimer(new BundleManagerVerifyTask(hostClassLoader),
                        "bundle_manager_verify", 120000L);
            }
            AsyncTaskExecutor.getInstance().execute(new CreateBundleClassLoadersTask(hostClassLoader),
                    "createBundleClassLoaders");
        }

        // Load the STL libs once more after the quinox class loader is set up.
        STLLibUtil.loadSTLSosInQuinoxProcessAgain(this);

        // Host bundle names, already sorted by the bundle manager, feed both the dex patches and
        // the AndFix host hook below.
        String[] bundleNames = mBundleManager.getSortedHostBundleNames();
        // Exclude the bundles that are pending update
        Set<String> updateBundles = BundleUpdate.getUpdateBundleNames(this);
        // Bundles with a pending update are left out; e.g. host {a, b, c} with pending {b} leaves
        // {a, c}, and the result follows HashSet iteration order rather than the sorted order.
        if (updateBundles != null && !updateBundles.isEmpty()) {
            Set<String> updateBundlesCopy = new HashSet<String>(Arrays.asList(bundleNames));
            updateBundlesCopy.removeAll(updateBundles);
            bundleNames = updateBundlesCopy.toArray(new String[updateBundlesCopy.size()]);
        }

        // Dex patches are installed only in debug builds, while the AndFix host hook runs on every
        // build.
        if (mIsDebug) {
            mDexPatch.installPatches(bundleNames);
        }
        mHotPatch.startHookHost(bundleNames);

        // Load libs
        loadLib("hoks");

        // Setup the Application object, like register the BroadcastReceiver, ContentProvider, etc.
        setupApplication();
        // From here on getResources may build the host resources lazily, and lifecycle code sees
        // the framework as finished.
        mBootFinish = true;
        LifecycleCallbackManager.isFrameworkFinished = true;
        // Launch Time
        long launchTime = SystemClock.elapsedRealtime() - mCurrentProcessStartupTime;

        // startup time > 1.5s we judge phone as low end device
        if (!mIsDebug && launchTime > 1500L) {
            // launchTime counts from the start of attachBaseContext; e.g. 1800 ms on a release
            // build launched from the UI forces the low-end device mode, and any reflection error
            // is only logged.
            try {
                if (SystemUtil.isUIEntryLaunch(this)) {
                    ReflectUtil.invokeMethod("com.alipay.mobile.common.logging.util.LowEndDeviceUtil", "setForceLowEndDevice",
                            new Class[]{boolean.class}, new Object[]{Boolean.valueOf(true)});
                }
            } catch (Throwable e) {
                TraceLogger.w(TAG, e);
            }
        }

        // notify boot listener
        mBootObservable.setChanged();
        // Boot listeners registered through addBootListener run synchronously on this thread
        // before postLoad.
        mBootObservable.notifyObservers();

        // Call postLoad
        try {
            // postLoad and loadServices failures abort the boot by rethrowing, unlike postInit,
            // whose failure launcherApplicationAgentPostInit only logs.
            ReflectUtil.invokeMethod(mTarget, "postLoad");
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
            throw new RuntimeException(e);
        }

        // Init service
        try {
            // loadServices runs only after postLoad has returned without error.
            ReflectUtil.invokeMethod(mTarget, "loadServices");
        } catch (Throwable e) {
            TraceLogger.w(TAG, e);
            throw new RuntimeException(e);
        }
        // The lite process keeps the GC/verifier pause for five more seconds, then lifts it with
        // an explicit GC, and skips restoreState, the boot-finished listeners and all reporting
        // below.
        if (mProcessInfo.isLiteProcess()) {
            try {
                Thread.sleep(5000);
            } catch (Exception ignored) {
                TraceLogger.w(TAG, ignored);
            }
            stopHookDvm(true);
        } else {
            // Restore the instance state
            boolean resume = false;
            // resume is true when any listener joined through addListener before this point, which
            // tells the agent that someone is waiting for the restored state.
            if (mObservable.countObservers() > 0) {
                resume = true;
            }
            // Tries restoreState(boolean) and falls back to a no-argument restoreState.
            launcherApplicationAgentRestoreState(resume);

            // Notify the boot finish message
            TraceLogger.i(TAG, "startup : Boot finish (in quinox), now go to notify the observers.");
            // Boot-finished listeners run synchronously on this thread after restoreState and
            // before postInit.
            mObservable.setChanged();
            mObservable.notifyObservers();

            // raise priority to normal
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

            UpgradeHelper update_helper = UpgradeHelper.getInstance(this);
            // The bundle config is rewritten after an upgrade, downgrade or new install, after a
            // pre-install pass, or on a full md5 check; a write failure is logged and does not
            // stop the boot.
            if (UpgradeHelper.UpgradeEnum.NONE != update_helper.getUpgrade() || update || mFullCheckBundles) {
                try {
                    mBundleManager.writeCfg2(true, null, mBundleManager.getBundles().values(), false);
                } catch (Exception e) {
                    MonitorLogger.exception(e, "writeCfg-internalPrepare:");
                    TraceLogger.e(TAG, "[internalPrepare] write cfg error", e);
                    LogUtil.w(TAG, e);
                }

                // The full-check request is one-shot: the preference read in attachBaseContext is
                // removed even when the write above failed, so the next launch skips the md5
                // check.
                if (mFullCheckBundles) {
                    getSharedPreferences("framework_safeguard_preferences", MODE_PRIVATE).edit().remove("key_check_md5_for_bundles")
                            .commit();

                    TraceLogger.i(TAG, "remove mFullCheckBundles in sp");
                }
            }

            // BundleManager
            mBundleManager.deleteBundleData((Bundle2[]) null);

            // Call LauncherApplicationAgent's postInit method.
            launcherApplicationAgentPostInit();

            // reset JIT/DEX to normal state
            StartupSafeguard.getInstance().setStopJitState(STOPJIT_STATE_BOOT_FINISHED);

            // Reports the launch time with the first class name; logging errors are swallowed.
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("firstclass", mFirstClass);
                MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                        "app_launch", String.valueOf(android.os.Process.myPid()), "phase_app_boot_end", "launch time:" + launchTime, map));
                MonitorLogger.flush(false);
            } catch (Throwable e) {
                TraceLogger.w(TAG, e);
            }

            // In the synchronous path of attachBaseContext, startTime was overwritten with the
            // elapsed install time in ms; e.g. 1250 is reported as multiDexInstallTime, 900 is
            // not.
            if (mQuinoxMultiDex != null) {
                long multidexOnAttachBaseContextTimeMillis = mQuinoxMultiDex.startTime;
                TraceLogger.i("MainProcessMultiDexTimeOnAttachBaseContext", String.valueOf(multidexOnAttachBaseContextTimeMillis));
                if (multidexOnAttachBaseContextTimeMillis >= 1000) {
                    try {
                        MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                                "multiDexInstallTime", "main.attachBaseContext", String.valueOf(multidexOnAttachBaseContextTimeMillis),
                                null, null));
                        MonitorLogger.flush(false);
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, e);
                    }
                }
            }

            // 耗时记录
            long nativelibsOnAttachBaseContextTimeMillis = mNativeLibsTimeOnAttachBaseContext;
            // Duration measured around the native-lib block of attachBaseContext; values of 1000
            // ms or more are reported as ensureNativeLibsTime.
            TraceLogger.i("MainProcessMultiDexTimeOnAttachBaseContext", String.valueOf(nativelibsOnAttachBaseContextTimeMillis));
            if (nativelibsOnAttachBaseContextTimeMillis >= 1000) {
                try {
                    MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                            "ensureNativeLibsTime", "main.attachBaseContext", String.valueOf(nativelibsOnAttachBaseContextTimeMillis),
                            null, null));
                    MonitorLogger.flush(false);
                } catch (Throwable e) {
                    TraceLogger.w(TAG, e);
                }
            }

            // A hookoptstart flag left true in perf_preferences is reset to false before the
            // hookdvmopterror report, so it is reported once.
            if (mQuinoxMultiDex != null) {
                SharedPreferences sp = mQuinoxMultiDex.application.getSharedPreferences("perf_preferences", MODE_PRIVATE);
                if (sp.getBoolean("hookoptstart", false)) {
                    TraceLogger.i("QuinoxMultiDex", "reportHookError");
                    sp.edit().putBoolean("hookoptstart", false).commit();
                    try {
                        MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                                "hookdvmopterror", "", "", null, null));
                        MonitorLogger.flush(false);
                    } catch (Throwable e) {
                        TraceLogger.w("QuinoxMultiDex", e);
                    }
                }
            }

            // Report the failed hook once
            if (SystemUtil.isUIEntryLaunch(this) && (mHookDvmType == 3 || mHookDvmType == 4)) {
                // Types 3 and 4 are the failure values hookDvm sets on entry to each branch; the
                // verification report is sent once, because needHookVerifyReport is then stored as
                // false and nothing here sets it back.
                SharedPreferences sp = getSharedPreferences("perf_preferences", MODE_PRIVATE);
                boolean needHookVerifyReport = sp.getBoolean("needHookVerifyReport", true);
                if (needHookVerifyReport) {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        MonitorLogger.performance(MonitorLogger.invokePerformanceBuilder(MonitorLogger.createPerformanceBuilderObject(),
                                "hookverify", String.valueOf(android.os.Process.myPid()), "hookresult", "didHookDvm:" + mHookDvmType, map));
                        MonitorLogger.flush(false);
                    } catch (Throwable e) {
                        TraceLogger.w(TAG, e);
                    }
                    sp.edit().putBoolean("needHookVerifyReport", false).commit();
                }
            }

        }

    }

    /**
     * Runs the agent's postInit and then afterSetupApplication; a missing or failing postInit is
     * logged and does not stop afterSetupApplication.
     */
    private void launcherApplicationAgentPostInit() {

        try {
            ReflectUtil.invokeMethod(mTarget, "postInit");
        } catch (Exception e) {
            TraceLogger.w(TAG, "LauncherActivityAgent postInit", e);
        }

        afterSetupApplication();
    }

    private void launcherApplicationAgentRestoreState(boolean resume) {
        try {
            // Agents with either signature work: if restoreState(boolean) is missing or throws,
            // the no-argument variant is tried, and only the fallback's failure is logged.
            ReflectUtil.invokeMethod(mTarget, "restoreState", new Class[]{boolean.class}, new Object[]{Boolean.valueOf(resume)});
        } catch (Throwable t) {
            try {
                ReflectUtil.invokeMethod(mTarget, "restoreState");
            } catch (Throwable e) {
                TraceLogger.e(TAG, e);
            }
        }
    }

    /**
     * @param name 'c' in 'libc.so'
     */
    final boolean loadLib(String name) {
        // Three tries in order: the normal library path, a copy already in the plugins lib dir,
        // then a copy streamed from the bundle manager and written there; e.g. loadLib("perf")
        // looks for libperf.so and returns false only when all three fail.
        try {
            System.loadLibrary(name);
        } catch (Throwable t) {
            try {
                // An existing file is loaded as-is, without checking or re-extracting it.
                File libFile = new File(mBundleManager.getPluginsLibDir(), "lib" + name + ".so");
                if (libFile.exists()) {
                    System.load(libFile.getAbsolutePath());
                    return true;
                }

                BufferedInputStream bufferedInputStream = null;
                try {
                    // Candidate ABIs come from STLLibUtil.getSupportCpuList for armeabi-v7a and
                    // armeabi; a null stream returns false without writing a file.
                    InputStream inputStream = mBundleManager.openLibStream(getClass().getClassLoader(), "lib" + name + ".so",
                            STLLibUtil.getSupportCpuList("armeabi-v7a", "armeabi"));
                    if (null == inputStream) {
                        return false;
                    }

                    bufferedInputStream = new BufferedInputStream(inputStream);
                    FileUtil.copyFile(bufferedInputStream, libFile);
                    System.load(libFile.getAbsolutePath());
                    return true;
                } catch (Throwable ex) {
                    TraceLogger.e(TAG, "", ex);
                } finally {
                    // Closing the buffered wrapper also closes the stream it wraps; a close error
                    // is only logged.
                    try {
                        if (null != bufferedInputStream) {
                            bufferedInputStream.close();
                        }
                    } catch (IOException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            } catch (Throwable tt) {
                TraceLogger.e(TAG, "", tt);
            }
            return false;
        }
        return true;
    }

    /**
     * Runs {@link #internalPrepare(boolean)} on a dedicated thread.
     */
    private void prepare(boolean update) {
        // The thread runs at MAX_PRIORITY and is registered with StartupSafeguard before the task
        // is posted, so the safeguard knows the thread from the moment work starts.
        HandlerThread thread = new HandlerThread("LauncherApplication.Init");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        StartupSafeguard.getInstance().setInternalPrepareThread(thread);
        handler.post(new LauncherApplication$4(this, update, thread));
    }

    /**
     * Info about the current process.
     */
    ProcessInfo mProcessInfo;

    /**
     * MultiDex helper, created when the VM can't load the secondary dexes itself.
     */
    QuinoxMultiDex mQuinoxMultiDex;

    /**
     * True when the VM handled multidex or the install ran synchronously in attachBaseContext;
     * false means the deferred install that internalPrepare waits for. It stays false outside the
     * main process and gates the WebViewFactory probes in onCreate.
     */
    public boolean isInstallMultiDex;

    @SneakyThrows
    @Override
    protected void attachBaseContext(Context base) {
        // Start of the launch time that internalPrepare measures and reports.
        mCurrentProcessStartupTime = SystemClock.elapsedRealtime(); //reset
        super.attachBaseContext(base); // important; google multi-dex solution

        // Published first so getInstance() works for the rest of startup, e.g. for the lock file
        // path below.
        sInstance = this;
        // Forces android.os.AsyncTask to be loaded and initialized now, on this thread; a missing
        // class is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException ignored) {
        }
        this.mPackageName = getPackageName();

        // 初始化进程对象
        mProcessInfo = new ProcessInfo(this, getCurrentProcessName());

        // Push and tools processes run the manifest-declared worker immediately, before logging or
        // any other setup.
        if (mProcessInfo.isPushProcess() || mProcessInfo.isToolsProcess()) {
            processStart();
        }

        if (mProcessInfo.isLiteProcess()) {
            // -20 is the most favorable Linux nice value for the calling thread.
            android.os.Process.setThreadPriority(-20);
        }

        // The QuinoxInstrumentation wraps the ActivityThread's current instrumentation; sss and
        // lite processes keep the platform one.
        if (!mProcessInfo.isSSSProcess() && !mProcessInfo.isLiteProcess()) {
            setupInstrumentation();
        }

        setupLogging();

        setupJit();

        Log.e(TAG, "PathClassLoader: " + LauncherApplication.class.getClassLoader());
        ClassLoaderCompat.movePluginCoreLast(LauncherApplication.class.getClassLoader());

        // Init UpgradeHelper
        UpgradeHelper.getInstance(base).init();

        // Processes other than main and lite only read the debug flag; main and lite also get the
        // exception handler, startup safeguard, GC watcher and an early bundle manager.
        if (!mProcessInfo.isMainProcess() && !mProcessInfo.isLiteProcess()) {
            initDebug();
        } else {
            ExceptionHandler.getInstance().setUp(this);
            StartupSafeguard.getInstance().init(this);
            try {
                GCTest.setGcWatcher(new LauncherApplication$1(this));
            } catch (Throwable e) {
                TraceLogger.w("GCWatcher", "GCTest error", e);
            }
            initDebug();
            // Created early so the same instance is reused by setupPackages in onCreate.
            initBundleManager();
            // The native crash setup and analysis run for the main process only, since lite is
            // excluded.
            if (!mProcessInfo.isLiteProcess()) {
                StartupSafeguard.getInstance().setInternalPreparePending(true);
                StartupSafeguard.getInstance().setupNativeCrashEnv(this);
                StartupSafeguard.getInstance().analyzeNativeCrash(this);
            }
            // The GalnoVex steps run only up to API 15 (ICE_CREAM_SANDWICH_MR1); any error is
            // logged and startup continues.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                try {
                    GalnoVex.setLogger(new LinearAllocLogger());
                    GalnoVex.setCallback(new LauncherApplication$2(this));
                    GalnoVex.prepare(base, mProcessInfo.getProcessName());
                    GalnoVex.patch(base, mProcessInfo.getProcessName());
                } catch (Throwable t) {
                    TraceLogger.i(TAG, "GalnoVex error", t);
                }
            }
            SharedPrefLagFix.fixLag();
        }

        // Initialize Upgrade State
        UpgradeHelper helper = UpgradeHelper.getInstance(base);
        UpgradeHelper.UpgradeEnum update_result = helper.getUpgrade();
        TraceLogger.i(TAG, "UpgradeHelper: upgrade=" + update_result);

        // In debug builds with no detected upgrade, HotswapUpgradeChecker may still report one,
        // and that result is stored back in the helper.
        if (mIsDebug && UpgradeHelper.UpgradeEnum.NONE == update_result) {
            update_result = HotswapUpgradeChecker.resolveUpgradeState(base, update_result);
            helper.setUpgrade(update_result);
        }

        // Check the bundle data and libs, flag means whether have been upgraded, etc.
        if (mProcessInfo.isMainProcess()) {
            // Only the main process reads the full-check request; elsewhere mFullCheckBundles
            // stays false.
            mFullCheckBundles = base.getSharedPreferences("framework_safeguard_preferences", MODE_PRIVATE).getBoolean(
                    "key_check_md5_for_bundles", false);
            if (mFullCheckBundles) {
                helper.clearOldPluginOpts(null);
            }
        }

        if (!mProcessInfo.isLiteProcess()) {
            TraceLogger.i(TAG, "mFullCheckBundles = " + mFullCheckBundles);
            // The key is per product version, so the first launch of a new version reads the
            // default true; it is set false after a successful extraction below.
            String item = BundleNativeLibsExtractor.ensureLibsKeyPrefix + helper.getProductVersion();
            // On an upgrade or downgrade whose libs are not yet marked extracted, the old plugin
            // libs are cleared; upgrade, downgrade and new install all drop executable permissions
            // asynchronously.
            switch (update_result) {
                case DOWNGRADE:
                case UPGRADE:
                    if (getSharedPreferences("framework_preferences", MODE_PRIVATE).getBoolean(item, true)) {
                        helper.clearOldPluginLibs();
                    }
                    PermissionGuard.abolishExecutableAsync(this);
                    break;
                case NEW:
                    PermissionGuard.abolishExecutableAsync(this);
                    break;
                default:
                    break;
            }
            // Holds the start time here and becomes the duration once the lock is released.
            mNativeLibsTimeOnAttachBaseContext = SystemClock.elapsedRealtime();
            // ensure .so files of plugin are extracted.
            BundleNativeLibsExtractor extractor = new BundleNativeLibsExtractor();
            // Lock file under the cache dir, held for the whole check-and-extract block and
            // released in finally even when extraction throws.
            final ProcessLock lock = new ProcessLock(getInstance().getCacheDir() + "/.ensureNativeLibs.lock");
            try {
                lock.lock();
                // A missing, broken or empty 'lib' forces the extraction.
                boolean extLock = false, libExists = true, libEmpty = false;
                try {
                    File libDir = new File(getApplicationInfo().dataDir, "lib");
                    libExists = libDir.exists();
                    TraceLogger.d("NativeLibs", "The 'lib' (" + libDir.getAbsolutePath() + ") exists = " + libExists + ")");
                    // A regular file named lib, instead of a directory, forces extraction just as
                    // a missing directory does.
                    extLock = libDir.isFile();
                    TraceLogger.d("NativeLibs", "The 'lib' (" + libDir.getAbsolutePath() + ") isFile = " + extLock + ", length="
                            + libDir.length() + ")");
                    boolean libIsDirectory = libDir.isDirectory();
                    TraceLogger.d("NativeLibs", "The 'lib' (" + libDir.getAbsolutePath() + ") isDirectory = " + libIsDirectory);
                    if (libIsDirectory) {
                        String[] files = libDir.list();
                        // A null listing is treated as an empty directory.
                        libEmpty = files == null || files.length == 0;
                        TraceLogger.d("NativeLibs", "The 'lib' (" + libDir.getAbsolutePath() + ") files=" + (files == null ? "null" : files.length) + ")");
                    }
                } catch (Throwable tt) {
                    // An error leaves the defaults (exists, not a file, not empty), so only the
                    // preferences decide.
                    TraceLogger.e("NativeLibs", tt);
                }
                String key_upgrade_flag = BundleNativeLibsExtractor.ensureLibsKeyPrefix + UpgradeHelper.getInstance(this).getProductVersion();
                SharedPreferences sp = getSharedPreferences("framework_preferences", MODE_PRIVATE);
                // Defaults to true, so a version that never finished an extraction always
                // extracts.
                boolean flag = sp.getBoolean(key_upgrade_flag, true);
                String key_only_extract = "key_ensure_native_libs_only_" + UpgradeHelper.getInstance(this).getProductVersion();
                //在解压然后加载有性能问题的机型上仅仅只保留解压功能
                boolean only_extract = sp.getBoolean(key_only_extract, false);
                SharedPreferences safeguard_sp = getSharedPreferences("framework_safeguard_preferences",
                        Context.MODE_PRIVATE);
                // Check md5 for main dex so libs.
                boolean isNativeSomd5check = safeguard_sp.getBoolean("key_check_md5_for_native_lib", false);
                TraceLogger.d("NativeLibs", "ensureNativeLibs." + "getBoolean(" + key_upgrade_flag + "="
                        + flag + ")");
                // Worked case: preference false, only_extract false, lib present as a directory
                // with 3 files and no md5 request give flag false and extractIndex -1, so
                // extraction is skipped.
                flag = flag || only_extract || !libExists || extLock || libEmpty;
                TraceLogger.d("NativeLibs", "flag = " + flag);
                if (isNativeSomd5check) {
                    flag = true;
                    TraceLogger.d("NativeLibs", "ensureNativeLibs force.");
                }
                // extractIndex records the mode for the extractor: -1 none, 0 full, 1
                // extract-only, 2 md5 check; the md5 check takes precedence over extract-only.
                if (!flag) {
                    BundleNativeLibsExtractor.extractIndex = -1;
                } else {
                    if (isNativeSomd5check) {
                        BundleNativeLibsExtractor.extractIndex = 2;
                    } else if (only_extract) {
                        BundleNativeLibsExtractor.extractIndex = 1;
                    } else {
                        BundleNativeLibsExtractor.extractIndex = 0;
                    }
                    boolean success = true;
                    long start = System.currentTimeMillis();
                    List<String> libs = null;
                    // Libraries go to the private plugins_lib dir from getDir; the same mode value
                    // decides which pending libs are listed.
                    String output_dir = getDir("plugins_lib", Context.MODE_PRIVATE).getAbsolutePath();
                    if (isNativeSomd5check) {
                        libs = extractor.getPendingNativeLibs(this, output_dir, 2);
                    } else if (only_extract) {
                        libs = extractor.getPendingNativeLibs(this, output_dir, 1);
                    } else {
                        libs = extractor.getPendingNativeLibs(this, output_dir, 0);
                    }
                    // An empty pending list leaves success true, so the preferences below are
                    // still cleared.
                    if (!libs.isEmpty()) {
                        TraceLogger.d("NativeLibs",
                                "ensureNativeLibs: size=" + libs.size() + ", libs="
                                        + StringUtil.collection2String(libs));
                        String[] abiList = libs.toArray(new String[libs.size()]);
                        ApkFile apkFile = ApkFile.getInstance(this);
                        // java.util.zip is tried first. The zip4j copy is used when that
                        // extraction throws or when zipFile is null.
                        ZipFile zipFile = apkFile.getZipFile(); //first
                        if (zipFile != null) {
                            // In md5-check and extract-only modes bundled libs are excluded from
                            // the java.util.zip extraction; the zip4j path takes no such flag.
                            boolean excludeBundledLibs = false;
                            if (isNativeSomd5check || only_extract) {
                                excludeBundledLibs = true;
                            }
                            try {
                                BundleSoExtractor.extractSosFromZipFile(zipFile, abiList, output_dir, excludeBundledLibs);
                            } catch (Throwable t) {
                                success = false;
                                TraceLogger.w("NativeLibs", t);
                            }
                            TraceLogger.d("NativeLibs", "ensureNativeLibs.extractSosFromZipFile[java.zip](" + zipFile.getName()
                                    + "), result=" + success);
                        } else {
                            success = false;
                        }
                        // Reached when java.util.zip threw or the APK zip could not be opened; a
                        // null zip4j file leaves success false, so the flag stays set and
                        // extraction repeats next launch.
                        if (!success) {
                            /* zip4j有兜底 即,对于java.zip打开不成功的情况，用zip4j再次尝试 */
                            net.lingala.zip4j.core.ZipFile zipFile2 = apkFile.getZipFile2(); //fallback
                            if (zipFile2 != null) {
                                try {
                                    BundleSoExtractor.extractSosFromZip4jFile(zipFile2, abiList, output_dir);
                                    success = true;
                                } catch (net.lingala.zip4j.exception.ZipException e) {
                                    TraceLogger.w("NativeLibs", e);
                                }
                                TraceLogger.d("NativeLibs", "ensureNativeLibs.extractSosFromZipFile[zip4j](" + zipFile2.getFile()
                                        + "), result=" + success);
                            }
                        }
                    }
                    LogUtil.i("NativeLibs", "ensureNativeLibs() cost " + (System.currentTimeMillis() - start) + " ms.");
                    // Only success clears the per-version flag, the extract-only flag and the md5
                    // request.
                    if (success) {
                        sp.edit().putBoolean(key_upgrade_flag, false).putBoolean(key_only_extract, false).commit();
                        safeguard_sp.edit().remove("key_check_md5_for_native_lib").commit();
                        TraceLogger.d("NativeLibs", "ensureNativeLibs." + "putBoolean(" + key_upgrade_flag + "=false)");
                    }
                }
            } finally {
                lock.unlock();
            }
            mNativeLibsTimeOnAttachBaseContext = SystemClock.elapsedRealtime() - mNativeLibsTimeOnAttachBaseContext;
        }

        // Lite process: if libperf loads, hook with isASync true, which skips marking the startup
        // as conservative.
        if (mProcessInfo.isLiteProcess()) {
            long hookStart = System.currentTimeMillis();
            if (loadLib("perf")) {
                hookDvm(true);
            }
            long hookEnd = System.currentTimeMillis();
            new StringBuilder("hooktime: ").append(hookEnd - hookStart);
        }
        // In the main process the hook runs at once only for UI launches; otherwise
        // mCanRetryHookDvm lets retryHookDvm make one later attempt.
        if (mProcessInfo.isMainProcess()) {
            boolean isAvpClLock = loadLib("perf");
            if (isAvpClLock) {
                boolean b = SystemUtil.isUIEntryLaunch(this);
                if (b) {
                    //启动环节，立刻hook dvm
                    hookDvm();
                } else {
                    // not launched from the UI: allow a later retry through retryHookDvm()
                    mCanRetryHookDvm.set(true);
                }
                // The stop-JIT state moves to BOOT_ON whenever libperf loaded, hooked or not;
                // internalPrepare sets BOOT_FINISHED.
                StartupSafeguard.getInstance().setStopJitState(STOPJIT_STATE_BOOT_ON);
            }
            // When the VM loads secondary dexes itself, no QuinoxMultiDex is created and
            // internalPrepare never waits.
            if (MultiDex.IS_VM_MULTIDEX_CAPABLE) {
                // Loaded by VM, so mark it.
                isInstallMultiDex = true;
            } else {
                mQuinoxMultiDex = new QuinoxMultiDex(this);
                boolean installed;
                if (MultiDex.IS_VM_MULTIDEX_CAPABLE) {
                    installed = true;
                } else {
                    installed = false;
                    // Install right away unless the dexes changed during a UI launch.
                    if (!mQuinoxMultiDex.versionChanged || !SystemUtil.isUIEntryLaunch(mQuinoxMultiDex.application)) {
                        // startTime becomes the install duration in ms, which internalPrepare
                        // reports when it reaches 1000.
                        mQuinoxMultiDex.startTime = SystemClock.elapsedRealtime();
                        mQuinoxMultiDex.installMultiDex((ClassLoader) null);
                        installed = true;
                        mQuinoxMultiDex.startTime = SystemClock.elapsedRealtime() - mQuinoxMultiDex.startTime;
                    }
                }
                isInstallMultiDex = installed;
                Log.i(TAG, "isInstallMultiDex = " + isInstallMultiDex);
                // Deferred install: the base context's package-info class loader is replaced by a
                // QuinoxMultiDexClassLoader over the original loader, and the install runs on a
                // doInstallMultiDex thread that internalPrepare waits for through awaitInstall.
                if (!isInstallMultiDex) {
                    TraceLogger.d("QuinoxMultiDex", "replaceComponentClassLoader() begin.");
                    try {
                        ReflectUtil.setFieldValue(ReflectUtil.getFieldValue(mQuinoxMultiDex.application.getBaseContext(),
                                "mPackageInfo"), "mClassLoader",
                                new QuinoxMultiDexClassLoader(mQuinoxMultiDex, LauncherApplication.class.getClassLoader()));
                    } catch (Throwable e) {
                        TraceLogger.w("QuinoxMultiDex", e);
                    }
                    TraceLogger.d("QuinoxMultiDex", "replaceComponentClassLoader() end.");
                    Thread job = new Thread(new LauncherApplication$3(this, isAvpClLock), "doInstallMultiDex");
                    job.start();
                }
            }
        } else if (!MultiDex.IS_VM_MULTIDEX_CAPABLE) {
            // For other-process
            mQuinoxMultiDex = new QuinoxMultiDex(this);
            // For other processes on VMs without multidex, versionChanged only affects the push
            // hook option and the thread priority; the install itself always runs synchronously.
            boolean needInstallMultiDex = mQuinoxMultiDex.versionChanged;
            if (mProcessInfo.isPushProcess()) {
                boolean clock = loadLib("perf");
                // The push process sets the push hook option only if the dexes changed, hooking is
                // possible, libperf loaded and a running process is named exactly as the package.
                if (needInstallMultiDex && SystemUtil.canHook() && clock) {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                    if (procList != null)
                        for (ActivityManager.RunningAppProcessInfo appProcessInfo : procList) {
                            new StringBuilder("info.processName: ").append(appProcessInfo.processName);
                            if (TextUtils.equals(appProcessInfo.processName, mPackageName)) {
                                mQuinoxMultiDex.setNeedHookOpt("push");
                                break;
                            }
                        }
                }
                mQuinoxMultiDex.installMultiDex((ClassLoader) null);
            } else {
                if (needInstallMultiDex) {
                    // Installing changed dexes runs at minimum thread priority, which is raised
                    // back to normal afterwards.
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                }
                mQuinoxMultiDex.installMultiDex((ClassLoader) null);
                if (needInstallMultiDex) {
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
            }
        }

        // 需要先从base.apk中抽取so, 然后再加入到LD_LIBRARY_PATH
        BundleNativeLibsExtractor.addNativeLibDirToLoader(base, getClass().getClassLoader());
        Log.e(TAG, "PathClassLoader, after addExtraNativeLib: " + LauncherApplication.class.getClassLoader());
    }

    /**
     * @return the current process name, or null when it can't be read.
     */
    public String getCurrentProcessName() {
        // Reads ActivityThread.currentActivityThread().getProcessName() by reflection; any failure
        // returns null, which attachBaseContext passes to ProcessInfo as is.
        try {
            Object activityThread = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            String processName = (String) ReflectUtil.invokeMethod(activityThread, "getProcessName");
            return processName;
        } catch (Exception e) {
            Log.e(TAG, "get process failed, e");
            return null;
        }
    }

    private String setupInstrumentation() {
        try {
            Object activityThread = ReflectUtil.invokeMethod("android.app.ActivityThread", "currentActivityThread");
            String processName = (String) ReflectUtil.invokeMethod(activityThread, "getProcessName");
            // The previous Instrumentation is handed to the wrapper before it replaces
            // mInstrumentation; any failure aborts startup with a RuntimeException.
            ReflectUtil.setFieldValue(activityThread, "mInstrumentation",
                    new QuinoxInstrumentation(this, (Instrumentation) ReflectUtil.getFieldValue(activityThread, "mInstrumentation")));
            return processName;
        } catch (Throwable t) {
            throw new RuntimeException("Failed to  setupInstrumentation() ", t);
        }
    }

    private void afterSetupApplication() {
    }

    /**
     * Values of mHookDvmType: 1 and 2 mean the Dalvik or ART pause ran, 3 and 4 are set on entry
     * to each branch and remain when it bails out, and 0 means no branch was entered.
     */
    private static final int HOOKDVM_TYPE_DALVIK = 1;
    private static final int HOOKDVM_TYPE_ART = 2;
    private static final int HOOKDVM_TYPE_FAILED = 3;
    private static final int HOOKDVM_TYPE_FAILED_ART = 4;

    /**
     * Values passed to StartupSafeguard.setStopJitState: BOOT_ON after libperf loads in the main
     * process, BOOT_FINISHED near the end of internalPrepare.
     */
    private static final int STOPJIT_STATE_BOOT_ON = 0;
    private static final int STOPJIT_STATE_BOOT_FINISHED = 1;

    private int mHookDvmType = 0;
    /**
     * Doubles as the monitor for hookDvm and stopHookDvm, and is true while a GC pause is in
     * effect.
     */
    private AtomicBoolean mHookDvmProcessing = new AtomicBoolean(false);
    /**
     * Set when the main process skipped the hook on a non-UI launch; cleared at the start of every
     * hookDvm call, so retryHookDvm hooks at most once.
     */
    private AtomicBoolean mCanRetryHookDvm = new AtomicBoolean(false);

    /**
     * Synchronous variant: the startup is marked conservative before hooking.
     */
    private boolean hookDvm() {
        return hookDvm(false);
    }

    /**
     * @param isASync when false, the startup is marked as conservative before hooking
     */
    private boolean hookDvm(boolean isASync) {
        // The retry flag is cleared before anything else, so even a failed attempt uses up the
        // retry.
        synchronized (mHookDvmProcessing) {
            mCanRetryHookDvm.set(false);
            // The Dalvik branch is taken whenever SystemUtil.canHook() is true; the ART branch is
            // checked only otherwise.
            if (SystemUtil.canHook()) {
                TraceLogger.i("LauncherApplication", "need hookdvm");
                // Marked failed up front; only getting past the conservative-startup check raises
                // it to DALVIK.
                mHookDvmType = HOOKDVM_TYPE_FAILED;
                try {
                    // When StartupSafeguard reports a conservative startup, nothing is hooked and
                    // false is returned.
                    if (StartupSafeguard.getInstance().isConverativeStartup()) {
                        return false;
                    }
                    if (!isASync) {
                        StartupSafeguard.getInstance().setConservativeStartup();
                    }
                    TraceLogger.i("LauncherApplication", "hookdvm did");
                    mHookDvmProcessing.set(true);
                    mHookDvmType = HOOKDVM_TYPE_DALVIK;
                    // Negative result codes are logged, yet the method still returns true and the
                    // pause stays marked as in effect.
                    int result1 = PerformanceHelper.startHookVerify();
                    int result2 = PerformanceHelper.pauseGc();
                    if (result1 < 0) {
                        PerformanceHelper.log(result1, "hookVerify");
                    }
                    if (result2 < 0) {
                        PerformanceHelper.log(result2, "pauseGcDalvik");
                    }
                    TraceLogger.i("LauncherApplication", "hookdvm finish, ret1:" + result1 + " ret2:" + result2);
                    StringBuilder b = new StringBuilder();
                    b.append("hookdvm finish, ret1:");
                    b.append(result1);
                    b.append(" ret2:");
                    b.append(result2);
                    return true;
                } catch (Throwable e) {
                    TraceLogger.i("LauncherApplication", "hookdvm error", e);
                    return false;
                }
            } else if (SystemUtil.canHookArt()) {
                mHookDvmType = HOOKDVM_TYPE_FAILED_ART;
                try {
                    TraceLogger.i("LauncherApplication", "need hookart");
                    if (StartupSafeguard.getInstance().isConverativeStartup()) {
                        return false;
                    }
                    // If needHookArtCl is false nothing is paused: the type stays FAILED_ART and
                    // true is returned, while mHookDvmProcessing stays false so stopHookDvm does
                    // nothing.
                    if (PerformanceHelper.needHookArtCl(this)) {
                        if (!isASync) {
                            StartupSafeguard.getInstance().setConservativeStartup();
                        }
                        TraceLogger.i("LauncherApplication", "hookart did");
                        mHookDvmProcessing.set(true);
                        mHookDvmType = HOOKDVM_TYPE_ART;
                        int result = PerformanceHelper.pauseGcLollipop(Build.VERSION.SDK_INT);
                        if (result < 0) {
                            PerformanceHelper.log(result, "hookLollipopGc");
                        }
                        TraceLogger.i("LauncherApplication", "hookart finish, result:" + result);
                    }
                    return true;
                } catch (Throwable e) {
                    TraceLogger.i("LauncherApplication", "hookart error", e);
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * True only from the end of setupApplication in internalPrepare until the next onCreate resets
     * it.
     */
    public boolean bootFinish() {
        return mBootFinish;
    }

    public BundleContext getBundleContext() {
        return mBundleContext;
    }

    public BundleManager getBundleManager() {
        return mBundleManager;
    }

    /**
     * Get the {@link BundleManager}
     *
     * @return {@link BundleManager}
     * @Deprecated use getBundleManager instead
     */
    @Deprecated
    public BundleManager getBundlesManager() {
        return getBundleManager();
    }

    /**
     * A entry for setting up {@link LauncherApplication}
     * <li>instance the {@code mTarget}</li>
     * <li>preInit at first time</li>
     * <li>init at second time</li>
     */
    private void setupApplication() {
        try {
            // BundleContext and QuinoxAgent are set up first, because the agent constructor
            // receives the context.
            mBundleContext = new BundleContext(this);
            QuinoxAgent.init(new QuinoxAgentImpl(mBundleContext));

            // The agent class must have a public (Application, Object) constructor; it gets this
            // application and the BundleContext.
            Class<?> c = getClassLoader().loadClass(mAgentApplication);
            TraceLogger.d(TAG, "startup : mAgentApplication's ClassLoader : " + c.getClassLoader());
            mTarget = c.getConstructor(new Class<?>[]{Application.class, Object.class}).newInstance(
                    new Object[]{this, mBundleContext});

            // The APM hooks run between construction and preInit.
            beforeSetupApplication();

            // preInit and init are looked up with getMethod, so they must be public no-argument
            // methods, inherited ones included.
            Method localMethod = c.getMethod("preInit");
            localMethod.setAccessible(true);
            localMethod.invoke(mTarget);

            TraceLogger.i(TAG, mAgentApplication + ".init()");

            localMethod = c.getMethod("init");
            localMethod.setAccessible(true);
            localMethod.invoke(mTarget);
        } catch (Exception e) {
            TraceLogger.w(TAG, "setupApplication() error.", e);
            MonitorLogger.footprint("LauncherApplication", "SetupApplicationError");
            MonitorLogger.flush(true);
            MonitorLogger.upload(null);
            throw new RuntimeException(e);
        }
    }

    /**
     * Set {@link #getClassLoader()}
     */
    private void setupClassLoader() {
        try {
            ClassLoader originalClassLoader = LauncherApplication.class.getClassLoader();
            // The host loader gets the original loader's parent as its own parent plus the
            // original loader itself, so inserting it between the two keeps the old parent chain.
            mHostClassLoader = new HostClassLoader(originalClassLoader.getParent(), this, mBundleManager, originalClassLoader);
            // Only Android's PathClassLoader gets the host loader as parent; another VM's
            // application loader (the test host) already holds every part's classes.
            if (originalClassLoader instanceof PathClassLoader) {
                // Writes ClassLoader's private parent field; with parent-first delegation, lookups
                // from the app's loader reach the host loader before the app's own dex elements.
                ReflectUtil.setFieldValue(ClassLoader.class, originalClassLoader, "parent", mHostClassLoader);
            }
        } catch (Throwable e) {
            RuntimeException invokeException = new RuntimeException("Failed to setupClassLoader()", e);
            Log.e(TAG, invokeException);
            throw invokeException;
        }
        // The chrome resource helper shares the same loader; mBundleResourcesHelper must already
        // exist, which onCreate ensures for main and lite processes.
        mBundleResourcesHelper.bundleClassLoader = mHostClassLoader;

    }

    /**
     * Keeps the base package info and the original resources.
     */
    private void init() {
        try {
            // Both are read before any resource replacement, so mOldResources holds the unmodified
            // base resources.
            mPackageInfo = getPackageInfo();
            mOldResources = super.getResources();
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the host resources and puts them into the base package info.
     *
     * @param keepCachedBundleResources false to clear the cached bundle resources afterwards
     */
    public void setupResources(boolean keepCachedBundleResources) {
        // Runs once: after mResources is set, later calls do nothing, including the cache
        // clearing.
        if (mResources == null) {
            mResources = mResourcesManager.getApplicationResources();
            // The saved locale is applied to old and new resources before the new ones are written
            // into the package info.
            setLocaleToResources(mOldResources);
            // A null result is only logged; mResources stays null, so the next getResources after
            // boot tries again.
            if (mResources == null) {
                TraceLogger.w(TAG, new RuntimeException("null == mResources after setupResources(" + keepCachedBundleResources
                        + ").getHostResources()"));
            } else {
                setLocaleToResources(mResources);
                try {
                    replaceResource(mResources);
                } catch (Throwable t) {
                    TraceLogger.w(TAG, t);
                }
            }
            if (!keepCachedBundleResources) {
                clearCachedBundleResources();
            }
        }
    }

    /**
     * Before init() the platform resources are returned; before boot finishes, the base resources;
     * afterwards host resources, or the calling bundle's own resources when its class loader is
     * found.
     */
    @Override
    public Resources getResources() {
        if (null != mOldResources) {
            if (null == mResources) {
                if (!mBootFinish) {
                    return mOldResources;
                }
                // Building host resources on the main thread is logged as an error but still done.
                if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
                    TraceLogger.e(TAG, new RuntimeException("You can't call ApplicationContext.getResources() during setupResource()"));
                }
                if (null == mResources) {
                    setupResources(true);
                    if (null == mResources) {
                        return mOldResources;
                    }
                }
            }
            // Code outside a BundleClassLoader gets the host resources; bundle code gets its
            // bundle's resources, falling back to the host resources when the lookup returns null
            // or throws.
            ClassLoader classLoader = mBundleResourcesHelper.findBundleClassLoader();
            if (!(classLoader instanceof BundleClassLoader)) {
                return mResources;
            }
            final BundleClassLoader bcl = (BundleClassLoader) classLoader;
            final Bundle2 bundle = bcl.bundle;
            Resources resources;
            try {
                resources = mResourcesManager.getResources2(bundle);
                if (null != resources) {
                    return resources;
                }
            } catch (Throwable t) {
                LogUtil.v(
                        TAG,
                        "BundleManager.getResourcesByBundle(bundle=[" + bundle + "]) failed.",
                        t);
            }

            return mResources;
        } else {
            return super.getResources();
        }
    }

    public void clearCachedBundleResources() {
        if (null == mResourcesManager) {
            return;
        }
        mResourcesManager.clearCachedBundleResources();
    }

    public BundleResourceProvider getResourcesManager() {
        return mResourcesManager;
    }

    public Resources getOldResources() {
        return mOldResources;
    }

    /**
     * Host assets are used once setupResources filled mResources; before that, the base context's
     * assets.
     */
    @Override
    public AssetManager getAssets() {
        if (mResources == null) {
            return super.getAssets();
        } else {
            return mResources.getAssets();
        }
    }

    /**
     * Delegates to the chrome helper, which exists only in main and lite processes.
     */
    public void addChromeResources(String s, AssetManager manager, Method method) {
        mBundleResourcesHelper.addChromeResourcesIfNeeded(this, s, manager, method);
    }

    /**
     * Reads the private mPackageInfo field of the base {@link Context}.
     *
     * @return base {@link Context}'s mPackageInfo field
     */
    private Object getPackageInfo() throws NoSuchFieldException, IllegalAccessException {
        Context context = getBaseContext();
        // getDeclaredField looks only at the base context's own class, so the field must be
        // declared there, not in a superclass.
        Field mPackageInfo = context.getClass().getDeclaredField("mPackageInfo");
        mPackageInfo.setAccessible(true);
        Object packageInfo = mPackageInfo.get(context);
        return packageInfo;
    }

    /**
     * Extract the agent classes and the STL switches from the manifest meta-data.
     *
     * @param pm The PackageManager
     */
    private void getMetaData(PackageManager pm) {
        boolean gotMetadata = false;
        ApplicationInfo ai = null;
        int trial = 0;
        try {
            // Up to three attempts: after the third failure trial is 2 and the error is rethrown,
            // which the outer catch wraps in a RuntimeException.
            while (!gotMetadata) {
                try {
                    ai = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
                    gotMetadata = true;
                } catch (Throwable t) {
                    TraceLogger.w(TAG, t);
                    if (trial >= 2) {
                        throw t;
                    }
                }
                trial++;
            }
            // Without meta-data the STL switches keep their previous values and the agent names
            // start out null.
            if (ai != null && ai.metaData != null) {
                STLLibUtil.sEnableGnustl = ai.metaData.getBoolean(KEY_ENABLE_GNUSTL, false);
                STLLibUtil.sEnableStlport = ai.metaData.getBoolean(KEY_ENABLE_STLPORT, false);
                mAgentApplication = ai.metaData.getString(KEY_AGENT_APPLICATION);
                mAgentActivity = ai.metaData.getString(KEY_AGENT_ACTIVITY);
                mAgentActivityLayout = ai.metaData.getString(KEY_AGENT_ACTIVITY_LAYOUT);
            }
            // An empty or missing agent application or activity falls back to the defaults.
            if (TextUtils.isEmpty(mAgentApplication))
                mAgentApplication = DEFAULT_AGENT_APPLICATION;
            if (TextUtils.isEmpty(mAgentActivity))
                mAgentActivity = DEFAULT_AGENT_ACTIVITY;
        } catch (Throwable t) {
            TraceLogger.e(TAG, t);
            throw new RuntimeException(t);
        }
    }

    /**
     * Replace the base package info's mResources field
     */
    private void replaceResource(Resources newRes) throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField looks only at mPackageInfo's own class; init() must have filled
        // mPackageInfo first.
        Field mResourcesField = mPackageInfo.getClass().getDeclaredField("mResources");
        mResourcesField.setAccessible(true);
        mResourcesField.set(mPackageInfo, newRes);
    }

    /**
     * @return true if this Application is setup for debug
     */
    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Initialize the bundle manager.
     */
    private void initBundleManager() {
        // Idempotent, so attachBaseContext and setupPackages can both call it.
        if (null == mBundleManager) {
            mBundleManager = new BundleManagerImpl(this);
        }
    }

    private void initDebug() {
        // debug
        PackageManager pm = getPackageManager();
        boolean debug = true;
        try {
            // debug follows a bit of ApplicationInfo.flags; a lookup failure forces false, and
            // finally stores the result in both mIsDebug and LogUtil.
            ApplicationInfo ai = pm.getApplicationInfo(mPackageName, 0x4000);
            debug = 0 != (ai.flags & 0x2);
        } catch (Throwable e) {
            LogUtil.w(TAG, e);
            debug = false; // by default, set as false
        } finally {
            mIsDebug = debug;
            LogUtil.setDebug(debug);
        }
    }

    /**
     * This method is invoked before the {@code preInit()} method of the agent application.
     *
     * @see #setupApplication()
     */
    private void beforeSetupApplication() {
        Exception exception;
        try {
            // Any exception, including a missing APM class or method, ends here and is logged with
            // its message only.
            Class<?> apm = getClassLoader().loadClass("com.alipay.android.phone.mobilesdk.apm.APMByHostClassLoader");
            boolean hasPostInit = false;
            // Only the main process calls setPostInit; when that succeeds, a timer task with the
            // APM class runs 9000 ms later.
            if (mProcessInfo.isMainProcess()) {
                try {
                    Method m = apm.getDeclaredMethod("setPostInit");
                    m.setAccessible(true);
                    m.invoke(null);
                    hasPostInit = true;
                } catch (Exception e) {
                    TraceLogger.w(TAG, "apm setPostInit error", e);
                }
            }

            // beforeSetupApplication(Application) is called statically in every process that
            // reaches here, whether or not setPostInit worked.
            Method m = apm.getDeclaredMethod("beforeSetupApplication", Application.class);
            m.setAccessible(true);
            m.invoke(null, LauncherApplication.this);

            if (!hasPostInit) {
                return;
            }

            AsyncTaskExecutor.getInstance().scheduleTimer(new LauncherApplication$5(this, apm), "", 9000L);
            return;
        } catch (Exception e) {
            exception = e;
        }
        TraceLogger.w(TAG, "beforeSetupApplication() Error: " + exception.getMessage());
    }

    /**
     * @return true when the process info isn't known yet
     */
    public boolean isMainProcess() {
        if (mProcessInfo == null) {
            return true;
        }
        return mProcessInfo.isMainProcess();
    }

    /**
     * Runs the worker declared in the manifest meta-data for push and tools processes.
     */
    private void processStart() {
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                // A missing key, class or run(Context) method is swallowed by the catch-all, and
                // startup goes on without a worker.
                String processRunnable = ai.metaData.getString(KEY_PROCESS_DELAY);
                ClassLoader cl = getClassLoader();
                Class<?> cls = cl.loadClass(processRunnable);
                Method method = cls.getDeclaredMethod("run", new Class[]{Context.class});
                method.invoke(null, this);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * This method is invoke while the application is terminated, <em><strong>MUST</strong></em> call <code>super.onTerminate()</code>
     * to finish the LauncherApplication's onTerminate() methods. <br/>
     * </p>
     */
    @Override
    public void onTerminate() {
        // Forwarded to the agent before super.onTerminate; a missing or failing method is only
        // logged.
        if (mTarget != null) {
            try {
                Method onTerminate = mTarget.getClass().getMethod("onTerminate");
                onTerminate.invoke(mTarget);
            } catch (Exception e) {
                LogUtil.w(TAG, "onTerminate()", e);
            }
        }
        super.onTerminate();
    }

    @SneakyThrows
    public void recover() {
        // @SneakyThrows lets reflection exceptions escape unchecked; getDeclaredMethod finds
        // recover only if the agent's own class declares it.
        if (mTarget != null) {
            Method recover = mTarget.getClass().getDeclaredMethod("recover");
            recover.invoke(mTarget);
        }
    }

    /**
     * Installed for sss processes and for processes other than main and lite at the end of
     * onCreate.
     */
    private void registerOtherProcessExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new LauncherApplication$6(this));
    }

    /**
     * This method is invoke while the configuration of this application changed.
     *
     * @param newConfig The Configuration has been changed, now is the newest
     * @see android.app.Application#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forwarded after super; a missing or failing handler on the agent is only logged.
        if (mTarget != null) {
            try {
                Method onConfigurationChanged = mTarget.getClass().getMethod("onConfigurationChanged", Configuration.class);
                onConfigurationChanged.invoke(mTarget, newConfig);
            } catch (Exception e) {
                LogUtil.w(TAG, "onConfigurationChanged()", e);
            }
        }
    }

    /**
     * This method is invoke while the device low of memory.
     * So we notify the mTarget to do something. <br/>
     * </p>
     * <p/>
     *
     * @see Application#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Forwarded after super; a missing or failing handler on the agent is only logged.
        if (mTarget != null) {
            try {
                Method onLowMemory = mTarget.getClass().getMethod("onLowMemory");
                onLowMemory.invoke(mTarget);
            } catch (Exception e) {
                LogUtil.w(TAG, "onLowMemory()", e);
            }
        }
    }

    /**
     * Set by cleanPatches while mHotPatch does not exist; onCreate then cleans the patches right
     * after the AndFix manager is initialized.
     */
    private boolean cleanPatchAtLaunch = false;

    /**
     * Boot listeners fire in internalPrepare after setupApplication and before postLoad, in every
     * process that runs it.
     */
    public void addBootListener(Observer entry) {
        mBootObservable.addObserver(entry);
    }

    public void removeBootListener(Observer entry) {
        mBootObservable.deleteObserver(entry);
    }

    /**
     * Listeners fire after restoreState, and registering one before that makes restoreState
     * receive resume = true.
     */
    public void addListener(Observer entry) {
        mObservable.addObserver(entry);
    }

    public void removeListener(Observer entry) {
        mObservable.deleteObserver(entry);
    }

    public boolean isHacked() {
        return mHacked;
    }

    public void setHacked(boolean hacked) {
        mHacked = hacked;
    }

    /**
     * 每一个进程都有一个LauncherApplication实例；该变量用来保存当前进程的实例。
     */
    public static LauncherApplication sInstance;

    /**
     * Null until attachBaseContext has started.
     */
    public static LauncherApplication getInstance() {
        return sInstance;
    }

    /**
     * Disables the JIT of dalvik up to KITKAT.
     */
    private static void setupJit() {
        try {
            // Only Dalvik up to API 19 (KITKAT) is affected; newer versions or ART return
            // immediately, and any error is logged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                return;
            }

            if (SystemUtil.isArt()) {
                return;
            }

            TraceLogger.d("JITDisable", "start");
            Class<?> runtimeClass = null;
            runtimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = runtimeClass.getDeclaredMethod("getRuntime");
            // getRuntime is static, so the receiver passed to invoke is ignored.
            Object runtime = getRuntime.invoke(runtimeClass);
            Method disableComp = runtime.getClass().getDeclaredMethod("disableJitCompilation");
            disableComp.invoke(runtime);
            TraceLogger.d("JITDisable", "end");
        } catch (Throwable e) {
            TraceLogger.e("JITDisable", "setupJit error", e);
        }
    }

    public String getAgentActivity() {
        return mAgentActivity;
    }

    public String getAgentActivityLayout() {
        return mAgentActivityLayout;
    }

    public HostClassLoader getHostClassLoader() {
        return mHostClassLoader;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Object getTarget() {
        return mTarget;
    }

    public void setLocaleToResources(Resources resources) {
        // A null resources object or no saved locale leaves everything unchanged.
        if (resources == null || mSavedLocale == null) {
            return;
        }
        Configuration localConfiguration = resources.getConfiguration();
        DisplayMetrics localDisplayMetrics = resources.getDisplayMetrics();
        if (localConfiguration != null) {
            // The configuration object obtained from the resources is changed in place and pushed
            // back through updateConfiguration with the current display metrics.
            localConfiguration.locale = mSavedLocale;
            try {
                resources.updateConfiguration(localConfiguration, localDisplayMetrics);
            } catch (Exception localException) {
                TraceLogger.w(TAG, "setLocaleToResources", localException);
            }
        }
    }

    public void setLocaleToApplicationResources(Locale paramLocale) {
        this.mSavedLocale = paramLocale;
        // Both sets are updated; a null mResources, before setupResources, is skipped.
        setLocaleToResources(mOldResources);
        setLocaleToResources(mResources);
    }

    /**
     * Initializes the saved locale through the LocaleHelper.
     */
    private void setupLocale() {
        long beg = System.currentTimeMillis();
        try {
            // Calls LocaleHelper.getInstance().initSavedLocale(this) by reflection; failures are
            // logged and startup continues.
            Class<?> localClass = getClassLoader().loadClass("com.alipay.mobile.framework.locale.LocaleHelper");
            Method localMethod1 = localClass.getDeclaredMethod("getInstance");
            localMethod1.setAccessible(true);
            Object localObject = localMethod1.invoke(null);
            Method localMethod2 = localClass.getDeclaredMethod("initSavedLocale", new Class[]{Application.class});
            localMethod2.setAccessible(true);
            localMethod2.invoke(localObject, new Object[]{this});
            TraceLogger.i(TAG, "setupLocale");
        } catch (Exception localException) {
            TraceLogger.w(TAG, "setupLocaleHelper", localException);
        }
        long end = System.currentTimeMillis();
    }

    /**
     * Init the Logging, like MonitorLogger, etc.
     */
    private void setupLogging() {
        final long s = System.currentTimeMillis(), e;
        try {
            // Do logging init, like Event Monitor Logging.
            Class<?> main_class = getClassLoader().loadClass("com.alipay.mobile.common.logging.api.LoggerFactory");
            Method main_init = main_class.getDeclaredMethod("init", new Class<?>[]{Context.class});
            main_init.invoke(null, new Object[]{this});
            TraceLogger.d("LauncherApplication", "Init MonitorLogger: " + MonitorLogger.class.getName());
            MonitorLogger.init();
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }
        e = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("setupLogging: ");
        sb.append(e - s);
    }

    /**
     * Cleans now when the observer exists; otherwise the request is deferred to onCreate through
     * cleanPatchAtLaunch.
     */
    public void cleanPatches() {
        if (mHotPatch != null) {
            mHotPatch.cleanPatches();
        } else {
            cleanPatchAtLaunch = true;
        }
    }

    public void stopHookDvm(boolean isBackground) {
        new StringBuilder("stopHookDvm: ").append(mHookDvmProcessing.get());
        // Synchronized on the same object as hookDvm, so lifting the pause cannot interleave with
        // a hook in progress.
        synchronized (mHookDvmProcessing) {
            // Only acts while a pause is in effect: resumes GC for the recorded VM type, runs an
            // explicit GC for background callers, removes the conservative mark, and clears the
            // flag even if resuming threw.
            if (mHookDvmProcessing.get()) {
                try {
                    if (mHookDvmType == HOOKDVM_TYPE_DALVIK) {
                        PerformanceHelper.resumeGc();
                        if (isBackground) {
                            System.gc();
                        }
                    }
                    if (mHookDvmType == HOOKDVM_TYPE_ART) {
                        PerformanceHelper.resumeGcLollipop(Build.VERSION.SDK_INT);
                        if (isBackground) {
                            System.gc();
                        }
                    }
                    StartupSafeguard.getInstance().removeConservativeStartup();
                } catch (Throwable e) {
                    TraceLogger.i(TAG, "stopHookDvm error", e);
                }
                mHookDvmProcessing.set(false);
                TraceLogger.i(TAG, "hookdvm remove");
            }
        }
    }

    /**
     * Has an effect only after a non-UI main-process launch that loaded libperf, and only once.
     */
    public void retryHookDvm() {
        if (mCanRetryHookDvm.get()) {
            hookDvm();
        }
    }

    private void strictMode() {
        // Violations are only logged; onCreate calls this in debug builds.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Re-cleared here; internalPrepare sets both back once setupApplication is done.
        mBootFinish = false;
        LifecycleCallbackManager.isFrameworkFinished = false;
        // setupMonitor also runs beforeSetupApplication for processes other than main and lite.
        setupMonitor();
        if (mProcessInfo.isSSSProcess()) {
            Log.d(TAG, "detect :sss process, skip future functions in onCreate");
            registerOtherProcessExceptionHandler();
        } else {
            MonitorLogger.prepareStartupReason();
            // The WebViewFactory probes only log the WebView package names; each has its own
            // catch, so one failure does not skip the other.
            if (isInstallMultiDex) {
                try {
                    Class webViewFactoryClass = getClassLoader().loadClass("android.webkit.WebViewFactory");
                    Method getWebViewPackageNameMethod = webViewFactoryClass.getDeclaredMethod("getWebViewPackageName", new Class<?>[]{});
                    String packageName = (String) getWebViewPackageNameMethod.invoke(null);
                    TraceLogger.i("ChromeResource", "WebViewFactory getWebViewPackageName:" + packageName);
                } catch (Throwable t) {
                    TraceLogger.w("ChromeResource", "WebViewFactory reflect error", t);
                }
                try {
                    Class webViewFactoryClass = getClassLoader().loadClass("android.webkit.WebViewFactory");
                    Method getLoadedPackageInfoMethod = webViewFactoryClass.getDeclaredMethod("getLoadedPackageInfo", new Class<?>[]{});
                    PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
                    TraceLogger.i("ChromeResource", "WebViewFactory getLoadedPackageInfo:" + (packageInfo == null ? null : packageInfo.packageName));
                } catch (Throwable t) {
                    TraceLogger.w("ChromeResource", "WebViewFactory reflect error", t);
                }
            }
            // Meta-data is read before STL loading uses its switches and before setupApplication
            // uses mAgentApplication.
            this.getMetaData(getPackageManager());
            if (mProcessInfo.isMainProcess()) {
                STLLibUtil.loadSTLSosInQuinoxProcess(this);
            } else {
                STLLibUtil.loadStlSosInOtherProcess(this);
            }

            // Both observers are created in every non-sss process, but only main and lite
            // processes register them through setupPackages.
            mDexPatch = new DexPatchObserver(this);
            mHotPatch = new AndFixHotPatchObserver(this, mIsDebug);

            TraceLogger.i("monitor", String.format("Process Startup: processName=%s, packageName=%s", mProcessInfo.getProcessName(),
                    mPackageName));

            if (mProcessInfo.isMainProcess() || mProcessInfo.isLiteProcess()) {
                mBundleResourcesHelper = ChromeResourceManager.getInstance();

                if (Build.VERSION.SDK_INT >= 24) {
                    mBundleResourcesHelper.initChromeSourceDirs(this);
                }

                mMainHandler = new Handler();

                AnomalousRestartProcessor.getInstance().init(this, mProcessInfo.getProcessName());

                if (mProcessInfo.isMainProcess() || mProcessInfo.isLiteProcess()) {
                    TraceLogger.i("monitor", "setupHotPatch when processName = mPackageName");
                    long s = System.currentTimeMillis();
                    // AndFix setup: createInstance(Context), init(versionName, debug), then
                    // loadPatch for the host with the application's class loader; any failure is
                    // stored in setupError rather than thrown.
                    AndFixHotPatchObserver hotPatch = mHotPatch;
                    ClassLoader classLoader = hotPatch.application.getClass().getClassLoader();
                    hotPatch.setupError = null;
                    try {
                        Class<?> andFixClass = classLoader.loadClass("com.alipay.euler.andfix.AlipayAndfixManager");
                        Object andFix = ReflectUtil.invokeMethod(andFixClass, null, "createInstance", new Class[]{Context.class},
                                new Object[]{hotPatch.application});
                        String packageName = hotPatch.application.getPackageName();
                        String versionName = hotPatch.application.getPackageManager().getPackageInfo(packageName, 0).versionName;
                        hotPatch.andFixManager = ReflectUtil.invokeMethod(andFixClass, andFix, "init", new Class[]{String.class, boolean.class},
                                new Object[]{versionName, Boolean.valueOf(hotPatch.debug)});
                        // A cleanPatches request made before this point is carried out before
                        // patches are loaded.
                        if (cleanPatchAtLaunch) {
                            hotPatch.cleanPatches();
                        }
                        hotPatch.loadPatchMethod = hotPatch.andFixManager.getClass()
                                .getDeclaredMethod("loadPatch", String.class, ClassLoader.class);
                        hotPatch.loadPatchMethod.setAccessible(true);
                        hotPatch.loadPatchMethod.invoke(hotPatch.andFixManager, "android-phone-mobilesdk-quinox", classLoader);
                        TraceLogger.d("DynamicRelease", "setupHotPatch (AndFix) success.");
                    } catch (Throwable t) {
                        TraceLogger.w("DynamicRelease", "setupHotPatch (AndFix) error.", t);
                        hotPatch.setupError = t;
                    }
                    UpgradeHelper.UpgradeEnum upgrade = UpgradeHelper.getInstance(hotPatch.application).getUpgrade();
                    // After an upgrade or downgrade the DynamicRelease preferences and hot-patch
                    // state are cleared; otherwise the state is restored only if hotpach.cache
                    // exists in the files dir.
                    if (UpgradeHelper.UpgradeEnum.UPGRADE != upgrade && UpgradeHelper.UpgradeEnum.DOWNGRADE != upgrade) {
                        if (new File(hotPatch.application.getFilesDir(), "hotpach.cache").exists()) {
                            try {
                                ReflectUtil.invokeMethod("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor",
                                        "restoreHotpatchState", new Class[]{Context.class}, new Object[]{hotPatch.application});
                            } catch (Throwable t) {
                                TraceLogger.w("DynamicRelease", t);
                            }
                        }
                    } else {
                        hotPatch.application.getSharedPreferences("DynamicRelease", 0).edit().clear().apply();
                        try {
                            ReflectUtil.invokeMethod("com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.HotpatchProcessor",
                                    "clearHotpatchState", new Class[]{Context.class}, new Object[]{hotPatch.application});
                        } catch (Throwable t) {
                            TraceLogger.w("DynamicRelease", t);
                        }
                    }
                    long e = System.currentTimeMillis();
                    StringBuilder sb = new StringBuilder();
                    sb.append("setupHotPatch: ");
                    sb.append(e - s);
                }

                // init() must run before setupResources, because replaceResource writes into the
                // mPackageInfo it reads.
                init();

                // Init Packages
                boolean preInstall = setupPackages();
                TraceLogger.i(TAG, "preInstall=" + preInstall);
                // When init did not pre-install, bundles are checked (by md5 as well when
                // requested) and refreshed here.
                if (!preInstall) {
                    if (mFullCheckBundles) {
                        ((BundleManagerImpl) mBundleManager).checkBundlesMd5();
                    }
                    mBundleManager.checkBundles();
                    ((BundleManagerImpl) mBundleManager).checkPluginFiles();
                    mBundleManager.refreshBundles();
                }

                // Init Classloader
                setupClassLoader();

                // setup locale
                setupLocale();

                // On API 23 and above CookieManager is created once here; errors are logged.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        CookieManager.getInstance();
                    }
                } catch (Throwable m) {
                    TraceLogger.w(TAG, m);
                }

                // Dowork in a task queue
                prepare(preInstall);

                // StrictMode and leak reporting are enabled only in debug builds.
                if (mIsDebug) {
                    strictMode();
                    setupLeakCanary();
                }

                // Activity lifecycle callbacks exist from API 14 (ICE_CREAM_SANDWICH).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    registerActivityLifecycleCallbacks(new ActivityLifecycleCallback());
                }

                TraceLogger.d(TAG, "startup : LauncherApplication.onCreate() end. mIsDebug=" + mIsDebug);
                // Main and lite processes return here; the rest handles push, tools and other
                // processes.
                return;
            }
            // Push processes also get the anomalous-restart processor before the exception handler
            // is installed.
            if (mProcessInfo.isPushProcess()) {
                AnomalousRestartProcessor.getInstance().init(this, mProcessInfo.getProcessName());
            } else if (!mProcessInfo.isToolsProcess()) {
                mProcessInfo.isExtProcess();
            }
            registerOtherProcessExceptionHandler();
            if (LogUtil.isDebug()) {
                LogUtil.w(TAG, "LauncherApplication.onCreate() return. The process name is: " + mProcessInfo.getProcessAlias());
            }
        }
    }

    public void setFirstClass(String aFirstClassName) {
        this.mFirstClass = aFirstClassName;
        TraceLogger.i(TAG, "setFirstClass:" + aFirstClassName);
    }

    private void setupLeakCanary() {
        try {
            // Debug-only; any reflection failure is logged with its message.
            ReflectUtil.invokeMethod("com.alipay.android.phone.devtool.leakreporter.ApplicationInjector",
                    "installLeakCanary", new Class<?>[]{Application.class}, new Object[]{LauncherApplication.this});
        } catch (Exception e) {
            LogUtil.w(TAG, "setupLeakCanary Error: " + e.getMessage());
        }
    }

    /**
     * setup monitor
     *
     */
    private void setupMonitor() {
        // ClientMonitor.createInstance(Context) is invoked statically in every process; errors are
        // logged.
        try {
            Method createInstance = getClassLoader().loadClass("com.alipay.mobile.monitor.api.ClientMonitor")
                    .getDeclaredMethod("createInstance", new Class<?>[]{Context.class});
            createInstance.setAccessible(true);
            createInstance.invoke(null, new Object[]{LauncherApplication.this});
        } catch (Throwable t) {
            TraceLogger.w(TAG, t);
        }

        if (!mProcessInfo.isMainProcess() && !mProcessInfo.isLiteProcess()) {
            beforeSetupApplication();
        }
    }


}
