/*
 * Decides whether to run a native memory patch on a Dalvik VM and stores the outcome per key in
 * the "galnovex" SharedPreferences. runPatch checks the switch rules and reads the stored state
 * through getPatchState, which caches it in lastResult and resets failures on an app version
 * change. It reports the previous run's end if a flag is still set, loads the native library,
 * parses /proc/self/maps to find the heap and LinearAlloc mappings, and calls NativeCall. State 4
 * is saved before the native call and 1 after success, and DelayedPatchTask writes 3 later.
 * markFailed writes 2 when a recent crash file matches a pattern.
 */
package com.galnovex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.quinox.utils.MonitorLogger;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PatchManager {
    /**
     * Set by loadLibrary; once true, runPatch does not load the library again.
     */
    private static boolean libLoaded = false;
    /**
     * Read and written under the class lock; while null, log drops every message.
     */
    private static PatchLogger logger = null;
    /**
     * When set, loadLibrary uses only this loader, and its result alone decides libLoaded.
     */
    private static LibLoader libLoader = null;
    /**
     * Cache for getAppVersion; it is fetched again while null or empty.
     */
    private static String appVersion = null;
    /**
     * 0 未判断
     * 1 patch成功 
     * 2 patch失败
     * 3 patch成功 已开始监控
     * 4 patch中
     */
    private static int lastResult = -1;

    /**
     * Reads the whole file into a buffer sized from file.length() and decodes it as UTF-8. A read
     * error is logged and the buffer is still decoded as it stands, while a decoding error gives
     * "".
     */
    private static String readFile(File file) {
        byte[] buffer = new byte[Long.valueOf(file.length()).intValue()];
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            is.read(buffer);
        } catch (Throwable e) {
            log(Log.ERROR, "GalnoVex",  Log.getStackTraceString(e));
        } finally {
            StreamUtil.closeSafely(is);
        }
        String result;
        try {
            result = new String(buffer, "UTF-8");
        } catch (Throwable e) {
            result = "";
            log(Log.ERROR, "GalnoVex",  Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Holding the class lock means setLogger cannot swap the logger during a call.
     */
    static void log(int priority, String tag, String msg) {
        synchronized (PatchManager.class) {
            if (logger != null) {
                logger.log(priority, tag, msg);
            }
        }
    }

    /**
     * Lists the app's private "crash" directory, sorts it with FileTimeComparator and asks
     * findCrashMatch about at most three CrashSDK files. A missing or empty directory gives false,
     * and thrown errors are logged.
     */
    private static boolean hasCrashFiles(Context context){
        boolean ret = false;
        try{
            File curDir = context.getDir("crash", Context.MODE_PRIVATE);
            if (curDir.exists() && curDir.isDirectory()) {
                File[] files = curDir.listFiles();
    
                List<File> list;
                if ((null != files) && (files.length>0) ){
                   list = new ArrayList();
                   Collections.addAll(list, files);
                   Collections.sort(list, new FileTimeComparator()); //sort
            
                   // Passing false as the starting match makes the result false unless a file
                   // matches.
                   ret = findCrashMatch(context, false, list);
                   MonitorLogger.traceNativeCrash();
                   return ret;
                }
            }
        } catch (Throwable e) {
            log(Log.ERROR, "GalnoVex",  Log.getStackTraceString(e));
            return ret;
        }

        return false;
    }


    /**
     * 保存patch的结果
     */
    static void saveResult(Context context, String Key, int result) {
        // The cache is updated first so getPatchState sees the new value at once, and commit
        // writes synchronously, so state 4 is on disk before native_patch runs.
        lastResult = result;
        SharedPreferences prefs = context.getSharedPreferences("galnovex", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Key, result);
        editor.commit();
    }

    private static void saveMonitorFlag(Context context, boolean needReport, boolean immediately) {
        SharedPreferences prefs = context.getSharedPreferences("galnovex", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored as the string "true" or "false", which runPatch compares against "true".
        editor.putString("kNeedMonEnd", String.valueOf(needReport));

        // immediately picks a synchronous commit; otherwise apply writes in the background.
        if (immediately) {
            editor.commit();
        }else {
            editor.apply();
        }
    }

    /**
     * 标记该方式 patch 无效
     */
    public static void markFailed(Context context, String Key) {
        // Only a state outside 0, 2, 3 and 4 falls through, such as 1 before DelayedPatchTask
        // confirms it; a matching crash file then downgrades it to 2.
        int result = getPatchState(context, Key);
        // 如果已经 patch 成功了，标记是否有意义
        if (result == 3 || result == 2 || result == 4 || result == 0) {
            return;
        }

        if (hasCrashFiles(context)) {
            saveResult(context, Key, 2);
        }
    }

    /**
     * 获取上次patch结果
     */
    static int getPatchState(Context context, String Key) {
        // This check ignores Key, so a value cached for one key is returned for any other.
        if (lastResult != -1) {
            return lastResult;
        }

        SharedPreferences prefs = context.getSharedPreferences("galnovex", 0);
        // A missing key reads as 0.
        lastResult = prefs.getInt(Key, 0);

        String lastAppVer = prefs.getString("kAppVer", "");
        String curAppVer = getAppVersion(context);
        //如果之前patch成功了，新版本发布后也要重新patch (升级或降级)
        if (lastResult == 3 || lastResult == 1 || lastResult == 0) {
            // Success or unknown states keep their value across a version change, and only kAppVer
            // is updated. For example, state 1 stored under version A and read under B keeps 1 and
            // stores B. An empty current version changes nothing.
            if (!TextUtils.isEmpty(curAppVer) && !TextUtils.equals(lastAppVer, curAppVer)) {
                prefs.edit().putString("kAppVer", curAppVer).commit();
            }
        } else {
            //patch 失败要等下个版本才再patch
            if (!TextUtils.isEmpty(curAppVer) && !TextUtils.equals(lastAppVer, curAppVer)) {
                // For 2 or 4, a new version resets the stored state to 0 so the next run patches
                // again, while the same version keeps the failure. For example, 2 stored under A
                // and read under B becomes 0.
                prefs.edit().putString("kAppVer", curAppVer).putInt(Key, 0).commit();
                lastResult = 0;
            }
        }
        return lastResult;
    }

    public static PatchResult runPatch(Context context, String Key) {
        PatchResult result;

        if (!isSwitchOn(context)) {
            log(Log.INFO, "GalnoVex", "GalnoVex switch if off");
            return PatchResult.SWITCH_OFF; //关闭补丁
        } 

        // Captured once, this value drives the reporting and saving choices below even after
        // saveResult changes the cache.
        int lastPatchResult = getPatchState(context, Key);
        log(Log.INFO, "GalnoVex", "lastPatchResult is " + lastPatchResult);

        {   
            SharedPreferences prefs = context.getSharedPreferences("galnovex", Context.MODE_PRIVATE);
            // "true" means an earlier run saved the start flag but never saved it back to false,
            // so that run's end is reported now from the stored state.
            boolean needReportLastTimeEnd = "true".equals(prefs.getString("kNeedMonEnd", "false"));
            if (needReportLastTimeEnd) {
                log(Log.INFO, "GalnoVex", "needReportLastTimeEnd.");
                PatchResult lastTimeResult;
                // For example, a state 4 left by a native call that never returned is reported as
                // LAST_FAILED.
                switch (lastPatchResult) {
                case 1:
                case 3:
                    lastTimeResult = PatchResult.SUCCESS;
                    break;
                case 2:
                case 4:
                    lastTimeResult = PatchResult.LAST_FAILED;
                    break;
                default:
                    lastTimeResult = PatchResult.UNKNOWN;
                }
            
                Map<String, String> metaInfos = new HashMap<String, String>();
                metaInfos.put("Error", String.valueOf(lastTimeResult.code));
                metaInfos.put("Msg", lastTimeResult.message);
                MonitorLogger.apm("GalnoVex", "PatchEnd", null, metaInfos);
                // The flag is cleared synchronously so the same end is not reported twice.
                saveMonitorFlag(context, false, true);
            }
        }

        // State 4 is left as it is, so every run returns LAST_FAILED here until getPatchState
        // resets it on a version change.
        if (4 == lastPatchResult){// 输入可能crash了，直接返回失败
            return PatchResult.LAST_FAILED;
        } else if (2 == lastPatchResult) {//上次crash，直接返回失败
            // State 2 is reset to 0, so this run fails but the next process start tries to patch
            // again.
            saveResult(context, Key, 0);
            log(Log.INFO, "GalnoVex", "restore patch result to NO_PATCH");
            return PatchResult.LAST_FAILED;
        } else if (1 != lastPatchResult && 3 != lastPatchResult) {
            // A start is reported only for runs not already at 1 or 3, and the flag is committed
            // synchronously so it is stored even if the process ends before the end report.
            MonitorLogger.apm("GalnoVex", "PatchStart", null, null);
            saveMonitorFlag(context, true, true);
        }
        
        log(Log.INFO, "GalnoVex", "before call patch.");
        // Runs already at 1 or 3 never write 4 or 1 again, so a confirmed 3 is not downgraded.
        boolean needSaveResult = 1 != lastPatchResult && 3 != lastPatchResult;

        //Step1: precheck
        if(SystemUtil.isArt()) {
            log(Log.INFO, "GalnoVex", "VM is art, no need to patch LinearAlloc");
            result = PatchResult.SUCCESS_VERSION_NO_NEED;
        } else {
            // 从xml中取上次结果，如果是occured则直接返回表示失败
            int currentPatchResult = getPatchState(context, Key);
            if (2 == currentPatchResult || 4 == currentPatchResult){
                result = PatchResult.LAST_FAILED;
            }  else if (!libLoaded && !loadLibrary(context)) {
                result = PatchResult.LOAD_SO_FAILED;
            } else {
                result = PatchResult.PRECHECK_SUCCESS;
            }        
        }

        //Step2: run procfs checker
        if (result == PatchResult.PRECHECK_SUCCESS) {
            //Step-a: check self mmap information
            List<MemoryMapping> maps = MemoryMapping.parseMaps("/proc/self/maps");
            // A maps file that could not be read arrives as an empty list.
            if (maps.size() <= 0) {
                result = PatchResult.FAIL_READING_SELF_MMAP;
            } else {
                //Step-b: find heap and LinearAllocMapping
                Collections.sort(maps, new MappingAddressComparator());

                MemoryMapping mapheap = MemoryMapping.findMapping(maps, "[heap]");
                if (mapheap == null) {
                    result = PatchResult.FAIL_FIND_HEAP;
                } else {
                    MemoryMapping mapLinearAlloc = MemoryMapping.findMapping(maps, "dalvik-LinearAlloc");
                    if (mapLinearAlloc == null) {
                        result = PatchResult.FAIL_FIND_LINEAR_ALLOC;
                    } else {
                        log(Log.INFO, "GalnoVex", String.format("Process Heap found! 0x%x -> 0x%x", mapheap.start, mapheap.end));
                        log(Log.INFO, "GalnoVex", String.format("LinearAlloc found! started at 0x%x", mapLinearAlloc.start));

                        if (needSaveResult) {
                            // State 4 is committed before the native call, so if the call never
                            // returns, the next run reads 4 and stops at LAST_FAILED.
                            saveResult(context, Key, 4);
                        }

                        log(Log.INFO, "GalnoVex", "native_patch begin");
                        // Passes the heap start and end, the LinearAlloc start as usedEnd, and
                        // 16777216 as minUsed; PatchResult.fromCode maps the int it returns.
                        int nativeResult = NativeCall.native_patch(mapheap.start, mapheap.end, mapLinearAlloc.start, 16777216);

                        log(Log.INFO, "GalnoVex", "native_patch end");
                        result = PatchResult.fromCode(nativeResult);
                        if (result == PatchResult.SUCCESS) {
                            if (needSaveResult) {
                                saveResult(context, Key, 1);
                            }
                            // This thread later writes 3, and it starts even when needSaveResult
                            // is false.
                            new Thread(new DelayedPatchTask(context, Key)).start();
                        }
                    }
                }
            }
        }
        
        log(Log.INFO, "GalnoVex", result.message);

        log(Log.INFO, "GalnoVex", "after call patch.");
        // The end report uses the same condition as the start report, and this time the flag is
        // cleared with apply, not commit.
        if(lastPatchResult != 1 && lastPatchResult != 3){
            Map<String, String> metaInfos = new HashMap<String, String>();
            metaInfos.put("Error", String.valueOf(result.code));
            metaInfos.put("Msg", result.message);
            MonitorLogger.apm("GalnoVex", "PatchEnd", null, metaInfos);
            saveMonitorFlag(context, false, false);
        }

        return result;
    }

    /**
     * Uses the same lock as log; passing null turns logging off.
     */
    public static void setLogger(PatchLogger _logger) {
        synchronized (PatchManager.class) {
            logger = _logger;
        }
    }

    /**
     * A loader set after libLoaded becomes true is never used, because runPatch skips loadLibrary.
     */
    public static void setLibLoader(LibLoader _loader) {
        synchronized (PatchManager.class) {
            libLoader = _loader;
        }
    }

    /**
     * With a custom loader, only that loader is tried. Otherwise System.loadLibrary("galnovex")
     * runs, then a fallback that loads liblinearallocpatch.so from the app's private plugins_lib
     * directory. The outcome is cached in libLoaded.
     */
    private static boolean loadLibrary(Context context) {
        if (libLoader != null) {
            libLoaded = libLoader.loadLib("galnovex");
            return libLoaded;
        }

        try {
            System.loadLibrary("galnovex");
            libLoaded = true;
        } catch (Throwable e) {
            logError("cannot load the library: " + e.toString() + '\n' + Log.getStackTraceString(e));
            libLoaded = false;
            try{
                File dexInternalStoragePath = context.getDir("plugins_lib", Context.MODE_PRIVATE);
                File _file = new File(dexInternalStoragePath.getAbsolutePath(),"liblinearallocpatch.so");
                System.load(_file.getAbsolutePath());
                libLoaded = true;
            }catch (Throwable e2) {
                logError("cannot load the library: " + e2.toString() + '\n' + Log.getStackTraceString(e2));
                libLoaded = false;
            }
        }

        return libLoaded;
    }

    /**
     * Rejects the crash file unless its text names the current app version and package, and unless
     * it comes from neither render thread and is not a LinearAlloc crash. Only then does it search
     * the text with find, so the pattern may match any substring. Any error returns false.
     */
    private static boolean matchesCrashPattern(Context context, File file, String pattern) {
        try {
            String content = readFile(file);
            if (!content.contains("mPaaSProductVersion: " + getAppVersion(context))) {
                TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause mPaaSProductVersion not this.");
                return false;
            }
            if (!content.contains("Process Name: '" + context.getPackageName() +"'")) {
                TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause Process Name not this.");
                 return false;
            }
            if (content.contains("Thread Name: 'RenderThread'") || content.contains("Thread Name: 'Renderer'")) {
                TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause is Render Crash.");
                return false;
            }
            // A dvmAbort frame together with a dvmLinearAlloc frame, or the exceeded-capacity
            // message, marks a LinearAlloc crash, which is excluded.
            if ((content.contains("/system/lib/libdvm.so (dvmAbort") 
                && content.contains("/system/lib/libdvm.so (_Z14dvmLinearAllocP6Objectj"))
                || content.contains("LinearAlloc exceeded capacity")) {
                TraceLogger.i("GalnoVex", "isCrashPatternMatch fail cause is LA Crash.");
                return false;
            }
            long begin = SystemClock.uptimeMillis();
            boolean isMatch = Pattern.compile(pattern).matcher(content).find();
            long end = SystemClock.uptimeMillis();
            log(Log.ERROR, "GalnoVex", "isBlackCrashPattern spend " + (end-begin));
            return isMatch;
        } catch (Throwable e) {
            log(Log.ERROR, "GalnoVex",  Log.getStackTraceString(e));

        }
        return false;
    }

    /**
     * Walks files in the given order and reads at most three whose names start with CrashSDK,
     * skipping all other names. It returns true at the first match and otherwise returns match.
     * For example, with C1, x, C2, C3, C4 and no hits, C1 to C3 are read and C4 is not.
     */
    private static boolean findCrashMatch(Context context, boolean match, List<File> files) {
        int crash_count = 0;
        for(File file: files) {
            if (crash_count >= 3) { // 判断三次
                return match;
            }
            if (file != null && file.getName().startsWith("CrashSDK")) {
                boolean found = false;
                if (file != null && file.exists()) {
                     // The pattern is read from preferences for every file, and an empty or
                     // missing blackCrash rule falls back to a pattern for "signal 6" or "signal
                     // 11" text.
                     String pattern = getBlackCrashPattern(context);
                     if (TextUtils.isEmpty(pattern)) {
                         log(Log.ERROR, "GalnoVex", "noBlackCrashPattern set, return match.");
                         pattern = ".*(signal 6|signal 11).*";
                     }
                     found = matchesCrashPattern(context, file, pattern);
                }
                if (found) {
                    return true;
                }
                crash_count++;
            }
        }
        return match;
    }

    /**
     * When the lookup fails, the cache stays empty, null or "" is returned, and the next call
     * tries again.
     */
    private static String getAppVersion(Context context) {
        if (TextUtils.isEmpty(appVersion)) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                logError("cannot get app version: " + e.toString() + '\n' + Log.getStackTraceString(e));
            }
        }
        return appVersion;
    }

    /**
     * Returns true when a rule disables patching: exactly "master:off", or a blackModel: regex
     * that find matches in Build.MODEL. Any other rule, including "master:on" or a bad regex,
     * gives false. For example, "blackModel:^ABC-" matches the model "ABC-1".
     */
    private static boolean matchesModelRule(String rule) {
        if (rule.startsWith("master:")) {
            if ("master:off".equals(rule)) {
                return true;
            }
        } else if (rule.startsWith("blackModel:")) {
            boolean isMatch = false;
            try {
                String modelPatternString= rule.substring("blackModel:".length());
                Pattern modelPattern = Pattern.compile(modelPatternString);
                String currentModel = Build.MODEL;
                isMatch = modelPattern.matcher(currentModel).find();
            } catch (Throwable e) {
                log(Log.INFO, "GalnoVex", "GalnoVex" + e.toString() + '\n' + Log.getStackTraceString(e));
            }
            if (isMatch) {
                return true;
            }
        }
        return false;
    }

    private static void logError(String msg) {
        log(Log.ERROR, "GalnoVex", msg);
    }

    // 根据补丁开关判断是否要补丁
    // 规则以 ";" 分隔, 如 master:off 或 blackModel:<正则>
    // return true patch
    private static boolean isSwitchOn(Context context) {
        // A null context means patch; with no stored rule, the default "master:on" also means
        // patch.
        if (null == context) {
            return true;
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences("galnovex", Context.MODE_PRIVATE);
            String rule = prefs.getString("kLAPatchSwitch", "master:on");

            // An empty stored rule turns patching off.
            if (TextUtils.isEmpty(rule)){
                return false;
            } else {
                // For example, with "master:on;blackModel:X1;blackCrash:foo", only blackModel:X1
                // can disable patching; blackCrash entries give false here and are read by
                // getBlackCrashPattern.
                String[] ruleArray = rule.split(";");
                for (String condition : ruleArray) {
                    if (!TextUtils.isEmpty(condition)) {
                        if (matchesModelRule(condition)) {
                            return false; //命中规则 不patch
                        }
                    }
                }
            } 
        } catch (Exception e) {
            logError("GalnoVex" + e.toString() + '\n' + Log.getStackTraceString(e));
            // Errors fall back to patching.
            return true;
        }

        return true;
    }

    /**
     * Reads the same kLAPatchSwitch rule and returns the text after the first blackCrash: entry,
     * so "master:on;blackCrash:foo" gives "foo". It returns null for a null context, an empty
     * rule, no such entry or a read error.
     */
    private static String getBlackCrashPattern(Context context) {
        if (null == context) {
            return null;
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences("galnovex", Context.MODE_PRIVATE);
            String rule = prefs.getString("kLAPatchSwitch", "master:on");

            if (TextUtils.isEmpty(rule)){
                return null;
            } else {
                String[] ruleArray = rule.split(";");

                for (String condition : ruleArray) {
                    if (!TextUtils.isEmpty(condition)) {
                        if(condition.startsWith("blackCrash:")){
                            try {
                                return condition.substring("blackCrash:".length());
                            } catch (Throwable e) {
                                log(Log.INFO, "GalnoVex", "GalnoVex" + e.toString() + '\n' + Log.getStackTraceString(e));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logError("GalnoVex" + e.toString() + '\n' + Log.getStackTraceString(e));
            return null;
        }

        return null;
    }
}
