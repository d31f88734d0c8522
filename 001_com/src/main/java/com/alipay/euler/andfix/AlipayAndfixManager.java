/*
 * Keeps one process-wide manager that wraps a PatchManager and removes installed hot patches after
 * native crashes. During init it first reads the newest file in the app's private "crash"
 * directory. A line starting with "StartupCrash" and containing "true" counts as a startup crash
 * and cleans patches. Otherwise the whole log is matched against a regex that is read once from
 * the "DynamicRelease" preferences. It then registers a native-crash upload listener that applies
 * the same two checks to later logs, chosen by StartupSafeguard's startup-crash flag, and only
 * after that initializes the PatchManager.
 */
package com.alipay.euler.andfix;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.hotpatch.ApiLevelChanged;
import com.alipay.euler.andfix.patch.PatchManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi;
import com.alipay.mobile.common.nativecrash.NativeCrashHandlerApi.OnNativeCrashUploadListener;
import com.alipay.mobile.quinox.startup.StartupSafeguard;
import com.alipay.mobile.quinox.utils.LogUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class AlipayAndfixManager {

    static final String TAG = "DynamicRelease_AndFix";

    /**
     * Set once by createInstance; getInstance returns null until then.
     */
    private static AlipayAndfixManager instance;

    private final Context context;
    private PatchManager patchManager;
    /**
     * Flipped on the first filter call, so the preferences are read at most once per instance;
     * later pattern changes arrive only through setCleanPatchPattern.
     */
    private boolean cleanPatternLoaded = false;
    /**
     * Null disables regex-based cleaning; it keeps its previous value when a new pattern fails to
     * compile.
     */
    private Pattern cleanPatchPattern;

    private AlipayAndfixManager(Context context) {
        LoggerFactory.getTraceLogger().debug(TAG, "AlipayAndfixManager() => new PatchManager()");
        // Keeps the application context so the long-lived singleton does not hold a shorter-lived
        // Context.
        this.context = context.getApplicationContext();
        this.patchManager = new PatchManager(context, new AlipayLogger());
    }

    public PatchManager getPatchManager() {
        return patchManager;
    }

    /**
     * The checkFinger flag is logged as "debuggable" and handed unchanged to patchManager.init.
     */
    public PatchManager init(String appVersion, boolean checkFinger) {
        long t = System.currentTimeMillis();
        LoggerFactory.getTraceLogger()
                .debug(
                        TAG,
                        new StringBuilder().append("PatchManager.init(versionName=")
                                .append(appVersion).append(", debuggable=").append(checkFinger)
                                .append(")").toString());

        // The crash file is checked and the listener installed before patchManager.init, so a
        // crash recorded by the previous run can clean patches before this run's init.
        checkLatestCrashFile(context);

        initCrashOnStartup();

        patchManager.init(appVersion, checkFinger);

        ApiLevelChanged.processApiLevelChanged(context, patchManager);
        LoggerFactory.getTraceLogger().info(TAG,
                "AlipayAndfixManager.init() cost " + (System.currentTimeMillis() - t) + " ms.");
        return patchManager;
    }

    /**
     * 获取最新的一个Native Crash异常信息日志文件. 处理: 启动时崩溃 OR 命中mCleanPatchPattern
     */
    private void checkLatestCrashFile(Context context) {
        // getDir creates the directory when it is absent, so the exists check mainly guards
        // against a non-directory.
        File crashPath = context.getDir("crash", Context.MODE_PRIVATE);
        if (!crashPath.exists() || !crashPath.isDirectory()) {
            return;
        }

        File[] files = crashPath.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        File latestFile = null;
        long lastModifiedTime = 0;

        // The comparison is strict, so among files with equal timestamps the first one in listing
        // order wins.
        for (File f : files) {
            long lastModified = f.lastModified();
            if (lastModified > lastModifiedTime) {
                latestFile = f;
                lastModifiedTime = lastModified;
            }
        }

        boolean handled = false;

        try {
            // handleStartupCrashLog closes this stream in its finally block.
            handled = handleStartupCrashLog(new FileInputStream(latestFile), "App_StartUp");
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        }

        // 仅进程启动时，且为非启动崩溃时
        if (!handled) {
            try {
                // A fresh stream is opened because the first one was consumed and closed by the
                // startup scan.
                String exception = StreamUtil.streamToString(new FileInputStream(latestFile));
                filter(exception);
            } catch (IOException e) {
                LoggerFactory.getTraceLogger().warn(TAG, e);
            }
        }
    }

    /**
     * 扫描崩溃日志，发现启动崩溃标记时清除补丁
     */
    final boolean handleStartupCrashLog(InputStream in, String source) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(reader, 8192);
            String line;
            // The scan stops at the first matching line, so later lines are never read after a
            // hit.
            while ((line = bufferedReader.readLine()) != null) {
                // 启动崩溃标记行，且包含true
                if (line.startsWith("StartupCrash")
                        && line.contains(Boolean.toString(true))) {
                    LoggerFactory.getTraceLogger().error(TAG,
                            "AlipayAndfixManager.handleNativeCrash(" + source + "): " + line);
                    // Crashes reported through the upload listener pass "App_Exit" and are logged
                    // with isForce true, while the file scan passes "App_StartUp" and logs false.
                    AlipayLogger.writeLog("App_Exit".equals(source));
                    // commit writes synchronously, so the crash count is persisted before
                    // cleanPatches runs.
                    context.getSharedPreferences("framework_preferences", 0)
                            .edit().putInt("native_crash_times", 1).commit();
                    patchManager.cleanPatches(false);
                    return true;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn(TAG, e);
        } finally {
            StreamUtil.closeSafely(reader);
        }
        return false;
    }

    public boolean filter(String exception) {
        synchronized (this) {
            if (!cleanPatternLoaded) {
                // 标记已经读取过了
                cleanPatternLoaded = true;
                // 设置cleanPatchPattern
                String mCleanPatchPatternStr = context.getSharedPreferences(
                        "DynamicRelease", Context.MODE_MULTI_PROCESS).getString(
                        KEY_HOTPATCH_CLEAN_PATTERN, null);
                if (mCleanPatchPatternStr != null) {
                    // 启动后第1次读取
                    setCleanPatchPattern(mCleanPatchPatternStr);
                }
            }

            if (cleanPatchPattern != null) {
                // find matches anywhere in the log, so a pattern such as "SIGSEGV" hits any log
                // containing that word without anchoring.
                if (cleanPatchPattern.matcher(exception).find()) {
                    LoggerFactory.getTraceLogger().debug(TAG,
                            "cleanPatchPattern.filter()==true. Go to cleanPatches()");
                    // 埋点监控
                    AlipayLogger.writeLog(true);
                    // 清补丁
                    patchManager.cleanPatches(false);
                } else {
                    LogUtil.e(TAG, "mCleanPatchPattern.matcher(exception).find() return false");
                }
            } else {
                LogUtil.w(TAG, "mCleanPatchPattern==null");
            }

            return false;
        }
    }

    public void setCleanPatchPattern(String pattern) {
        synchronized (this) {
            LoggerFactory.getTraceLogger().debug(TAG,
                    "setCleanPatchPattern(" + pattern + ")");
            if (!StringUtil.isEmpty(pattern)) {
                try {
                    // An invalid pattern such as "*" throws here, the field is left unassigned,
                    // and the earlier pattern stays in effect.
                    this.cleanPatchPattern = Pattern.compile(pattern);
                } catch (Throwable t) {
                    // 异常断言: Illegal repetition near index 0(pattern="*")
                    LoggerFactory.getTraceLogger().warn(TAG, t);
                }
            } else {
                // A null or empty string turns regex cleaning off.
                this.cleanPatchPattern = null;
            }
        }
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AlipayAndfixManager createInstance(Context context) {
        if (instance == null) {
            synchronized (AlipayAndfixManager.class) {
                if (instance == null) {
                    instance = new AlipayAndfixManager(context);
                }
            }
        }
        return instance;
    }

    public static AlipayAndfixManager getInstance() {
        return instance;
    }

    static final String APP_RUNNING = "App_Running";

    public static final String KEY_HOTPATCH_CLEAN_PATTERN = "hotpatch_clean_pattern";

    /**
     * 注册Native Crash上报监听，启动崩溃时清补丁，否则按正则过滤
     */
    public void initCrashOnStartup() {
        NativeCrashHandlerApi.setOnNativeCrashUploadListener(new OnNativeCrashUploadListener() {
            @Override
            public void onUpload(String log) {
                // The startup flag is read when each upload happens, not when the listener is
                // registered.
                boolean startupCrash = StartupSafeguard.getInstance().isStartupCrash();
                LoggerFactory.getTraceLogger()
                        .warn(
                                TAG,
                                new StringBuilder().append("OnNativeCrashUpload(log=[")
                                        .append(log == null ? "null" : "****").append("]), startupCrash=")
                                        .append(startupCrash).toString());
                // 启动时Crash
                if (startupCrash) {
                    // The log text is converted with the platform default charset so the same line
                    // scanner can be reused.
                    handleStartupCrashLog(new ByteArrayInputStream(log.getBytes()), "App_Exit");
                } else {
                    // 运行时的Crash，符合正则的则清除补丁
                    filter(log);
                }
            }
        });
    }
}
