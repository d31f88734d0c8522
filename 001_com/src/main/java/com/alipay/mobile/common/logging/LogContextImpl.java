package com.alipay.mobile.common.logging;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.logging.api.DeviceHWInfo;
import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LogContext;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.UncaughtExceptionCallback;
import com.alipay.mobile.common.logging.api.abtest.AbtestInfoGetter;
import com.alipay.mobile.common.logging.impl.StatisticalExceptionHandler;
import com.alipay.mobile.common.logging.util.MemoryUtil;
import com.alipay.mobile.common.logging.util.crash.CrashConstants;
import com.alipay.mobile.common.logging.util.crash.ThrowableListener;
import com.alipay.mobile.common.transport.utils.ServerSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The log context of this process. Records are handed to one log thread (LogTask), which keeps
 * them per category in the appender manager until they are written to files/mdap/. Uploads are
 * asked of the monitor service (ClientMonitorService), which moves the files and sends them.
 * Made with a context, it also writes the process's uncaught exceptions as crash records.
 */
public class LogContextImpl implements LogContext {

    /** Setting (system property or manifest meta-data) naming the log gateway (scheme://host:port). */
    public static final String LOG_HOST_SETTING = "log.url";
    /** Where the log gateway is when the manifest names none: this machine. */
    public static final String DEFAULT_LOG_HOST = "http://127.0.0.1:8081";

    private final Context context;
    final AppenderManager appenderManager;
    private final ExecutorService logThread;
    private volatile Thread logThreadInstance;
    private final Map<String, String> contextParams = new ConcurrentHashMap<String, String>();
    private final ThreadLocal<Map<String, String>> localParams = new ThreadLocal<Map<String, String>>() {
        @Override
        protected Map<String, String> initialValue() {
            return new ConcurrentHashMap<String, String>();
        }
    };

    private String productId;
    private String productVersion;
    private String clientId;
    private String userId;
    private String deviceId;
    private String channelId;
    private String releaseCode;
    private String releaseType;
    private String language;
    private String hotpatchVersion;
    private String bundleVersion;
    private String birdNestVersion;
    private String apkUniqueId;
    private String logHost;
    private AbtestInfoGetter abtestInfoGetter;
    private final List<UncaughtExceptionCallback> exceptionCallbacks = new CopyOnWriteArrayList<UncaughtExceptionCallback>();

    public LogContextImpl(Context context) {
        this.context = context;
        String processTag = context == null ? "main" : new ProcessInfoImpl(context).getProcessTag();
        this.appenderManager = new AppenderManager(context, processTag);
        this.logThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LogContext");
                thread.setDaemon(true);
                logThreadInstance = thread;
                return thread;
            }
        });
        this.releaseType = "release";
        this.logHost = DEFAULT_LOG_HOST;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                productVersion = info.versionName;
                releaseCode = String.valueOf(info.versionCode);
                apkUniqueId = info.versionName + "_" + info.versionCode + "_" + info.lastUpdateTime;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().warn("LogContext", "package info: " + e);
            }
            String host = ServerSettings.get(context, LOG_HOST_SETTING);
            if (!TextUtils.isEmpty(host)) {
                logHost = host;
            }
            installCrashHandler();
        }
    }

    /** Queues one record of the category for the log thread. */
    public void appendLog(String category, String record) {
        logThread.execute(new LogTask(this, category, record));
    }

    /** Runs on the log thread (LogTask): the record goes to its category's appender. */
    final void processLog(String category, String record) {
        appenderManager.append(category, record);
    }

    /** Copies the written files of the category to the external "mdap_dump" folder. */
    static void access$2900(LogContextImpl logContext, String category) {
        logContext.appenderManager.flush(category, true);
        Context context = logContext.context;
        if (context == null) {
            return;
        }
        File[] files = AppenderManager.getLogDir(context).listFiles();
        File dumpDir = context.getExternalFilesDir("mdap_dump");
        if (files == null || dumpDir == null) {
            return;
        }
        if (!dumpDir.exists()) {
            dumpDir.mkdirs();
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith("_" + category)) {
                copy(file, new File(dumpDir, file.getName()));
            }
        }
    }

    private static void copy(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("LogContext", "dump " + from.getName() + ": " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Throwable e) {
                // closed
            }
        }
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getProductVersion() {
        return productVersion;
    }

    @Override
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    @Override
    public String getClientId() {
        // The client id is kept on the device: known before the framework sets it (postInit).
        if (clientId == null && context != null) {
            clientId = DeviceInfo.createInstance(context).getClientId();
        }
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getReleaseCode() {
        return releaseCode;
    }

    @Override
    public String getReleaseType() {
        return releaseType;
    }

    @Override
    public void setReleaseType(String releaseType) {
        this.releaseType = releaseType;
    }

    @Override
    public String getLanguage() {
        return language != null ? language : Locale.getDefault().toString();
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getHotpatchVersion() {
        return hotpatchVersion;
    }

    @Override
    public void setHotpatchVersion(String hotpatchVersion) {
        this.hotpatchVersion = hotpatchVersion;
    }

    @Override
    public String getApkUniqueId() {
        return apkUniqueId;
    }

    @Override
    public String getBundleVersion() {
        return bundleVersion;
    }

    @Override
    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    @Override
    public String getBirdNestVersion() {
        return birdNestVersion;
    }

    @Override
    public void setBirdNestVersion(String birdNestVersion) {
        this.birdNestVersion = birdNestVersion;
    }

    @Override
    public String getLogHost() {
        return logHost;
    }

    /** A value of the current call (putLocalParam), else of the process (putContextParam). */
    @Override
    public String getStorageParam(String key) {
        String value = localParams.get().get(key);
        return value != null ? value : contextParams.get(key);
    }

    @Override
    public String getContextParam(String key) {
        return contextParams.get(key);
    }

    @Override
    public void putContextParam(String key, String value) {
        if (value == null) {
            contextParams.remove(key);
        } else {
            contextParams.put(key, value);
        }
    }

    @Override
    public void putLocalParam(String key, String value) {
        if (value == null) {
            localParams.get().remove(key);
        } else {
            localParams.get().put(key, value);
        }
    }

    public String getAbtestInfo(String spmID) {
        AbtestInfoGetter getter = abtestInfoGetter;
        return getter == null ? null : getter.getLogForSpmID(spmID);
    }

    /** "exit" or "alive", the kind of crash and whether the app was in front: "alive|java|fg". */
    @Override
    public String getClientStatus(boolean shouldExit, boolean isNative, String message) {
        String foreground = "bg";
        try {
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == android.os.Process.myPid()
                            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        foreground = "fg";
                    }
                }
            }
        } catch (Throwable e) {
            // not known
        }
        return (shouldExit ? "exit" : "alive") + "|" + (isNative ? "native" : "java") + "|" + foreground;
    }

    /** 0-100 from the CPU cores (8 or more give 50) and the memory (4 GB or more give 50). */
    @Override
    public int getDevicePerformanceScore() {
        int cores = Math.min(DeviceHWInfo.getNumberOfCPUCores(), 8);
        long memory = 0;
        try {
            if (context != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
                memory = info.totalMem;
            }
        } catch (Throwable e) {
            memory = 0;
        }
        long gb = 1024L * 1024 * 1024;
        int memoryScore = (int) Math.min(50, memory * 50 / (4 * gb));
        return cores * 50 / 8 + memoryScore;
    }

    /** On unless the context param "enableTrafficLimit" says "false". */
    @Override
    public boolean isEnableTrafficLimit() {
        return !"false".equals(contextParams.get("enableTrafficLimit"));
    }

    /** On when the context param "positiveDiagnose" says "true". */
    @Override
    public boolean isPositiveDiagnose() {
        return "true".equals(contextParams.get("positiveDiagnose"));
    }

    @Override
    public void setAbtestInfoGetter(AbtestInfoGetter abtestInfoGetter) {
        this.abtestInfoGetter = abtestInfoGetter;
    }

    /** Adds a callback whose text each crash record carries. */
    @Override
    public void setupExceptionHandler(UncaughtExceptionCallback callback, int flag) {
        if (callback != null) {
            exceptionCallbacks.add(callback);
        }
    }

    /**
     * Records each uncaught exception as a crash (with the callbacks' extra text), tells the
     * ThrowableListeners, dumps the heap on out-of-memory when asked, waits
     * CrashConstants.sCrashDefWaitTime, then hands the exception on to the handler that was there
     * before.
     */
    private void installCrashHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        StatisticalExceptionHandler.install(exceptionCallbacks, new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    String extra = StatisticalExceptionHandler.getInstance().getExternalExceptionInfo(thread, throwable);
                    MonitorLoggerImpl.writeException(LogContextImpl.this, LogCategory.CATEGORY_CRASH,
                            "uncaught", throwable, extra, null);
                    flush(LogCategory.CATEGORY_CRASH, true);
                    ThrowableListener.notifyListeners(thread, throwable);
                    MemoryUtil.dumpOOMHeapIfNeeded(throwable);
                    if (CrashConstants.sCrashDefWaitTime > 0) {
                        Thread.sleep(CrashConstants.sCrashDefWaitTime);
                    }
                } catch (Throwable e) {
                    LoggerFactory.getTraceLogger().error("LogContext", "uncaughtException", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Events of the client that change the context: the page (viewSwitch), the app in front
     * (subappStart, subappResume), the user (userLogin); going to the front writes the logs, a bug
     * report uploads them, dumpLogToSD copies them out once per tag.
     */
    @Override
    public void notifyClientEvent(String event, Object value) {
        String text = value == null ? null : String.valueOf(value);
        if ("viewSwitch".equals(event)) {
            putContextParam("refViewID", contextParams.get("viewID"));
            putContextParam("viewID", text);
        } else if ("subappStart".equals(event)) {
            if (text != null) {
                int index = text.indexOf(',');
                putContextParam("appID", index >= 0 ? text.substring(0, index) : text);
            }
        } else if ("subappResume".equals(event)) {
            putContextParam("appID", text);
        } else if ("userLogin".equals(event)) {
            userId = text;
        } else if ("gotoForeground".equals(event) || "ClientEvent_GotoForeground".equals(event)
                || "ClientEvent_ClientLaunch".equals(event)) {
            flush(false);
        } else if ("bugReport".equals(event)) {
            upload(null);
        } else if ("dumpLogToSD".equals(event)) {
            if (text != null) {
                logThread.execute(new LogDumpTask(this, text));
            }
        }
    }

    @Override
    public void flush(boolean sync) {
        flush(null, sync);
    }

    /** Writes the category (all when null) after the records queued before; sync waits for it. */
    @Override
    public void flush(final String logCategory, boolean sync) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                appenderManager.flush(logCategory, true);
            }
        };
        if (!sync) {
            logThread.execute(task);
            return;
        }
        if (Thread.currentThread() == logThreadInstance) {
            task.run();
            return;
        }
        try {
            Future<?> future = logThread.submit(task);
            future.get();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("LogContext", "flush " + logCategory + ": " + e);
        }
    }

    /** Writes the category (all when null) and has the monitor service upload it now. */
    @Override
    public void upload(String logCategory) {
        flushThenUpload(logCategory, true);
    }

    /** Writes the category and has the monitor service move and upload it when its turn comes. */
    @Override
    public void uploadAfterSync(String logCategory) {
        flushThenUpload(logCategory, false);
    }

    /** On the log thread, so the service finds every record queued before. */
    private void flushThenUpload(final String logCategory, final boolean isForce) {
        logThread.execute(new Runnable() {
            @Override
            public void run() {
                appenderManager.flush(logCategory, true);
                startUploadService(logCategory, isForce);
            }
        });
    }

    private void startUploadService(String logCategory, boolean isForce) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.alipay.mobile.logmonitor.ClientMonitorService");
            intent.setAction(context.getPackageName() + ".monitor.action.sync.mdaplog");
            intent.setPackage(context.getPackageName());
            intent.putExtra("logCategory", logCategory);
            intent.putExtra("isForce", isForce);
            context.startService(intent);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("LogContext", "upload " + logCategory + ": " + e);
        }
    }

    /** Records a native crash found at filePath (with its stack) as a crash record. */
    @Override
    public void traceNativeCrash(String filePath, String callStack, boolean isBoot) {
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(callStack)) {
            return;
        }
        StringBuilder message = new StringBuilder("native crash");
        if (!TextUtils.isEmpty(filePath)) {
            message.append(" file=").append(filePath);
        }
        message.append(" isBoot=").append(isBoot);
        if (!TextUtils.isEmpty(callStack)) {
            message.append('\n').append(callStack);
        }
        MonitorLoggerImpl.writeException(this, LogCategory.CATEGORY_CRASH, "native", null, message.toString(), null);
    }
}
