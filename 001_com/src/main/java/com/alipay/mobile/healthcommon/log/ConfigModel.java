/*
 * Holds the step-counting tunables as public static fields and keeps them in step across two
 * processes. In the main process, reloadAllConfigsInMainProc pulls each value from the remote
 * ConfigService through findConfigUnit, which picks one entry from a JSON array by the device rom
 * and then by its model. It then writes every value into a shared preferences file. In the ext
 * process, reloadAllConfigsInExtProc reads that file back into the same fields, so the ext process
 * sees whatever the main process last saved. The static initializer runs the matching reload once
 * at class load, most later calls are throttled by per-process timestamps, and
 * reloadOneConfigInMainProc refreshes and saves a single key by name.
 */
package com.alipay.mobile.healthcommon.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.monitor.util.MonitorUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tunables are public static fields, so once a reload assigns them, any code in the same
 * process that reads them sees the new value. Each process holds its own copy, and the shared
 * preferences file is the only link between them.
 */
public class ConfigModel {
    // config keys; each config value is a JSON array of {"model": "", "rom": "", "content": ""}
    private static final String CONFIG_FOREGROUND_UPLOAD_TIME = "step_foregroundUploadTime";
    private static final String CONFIG_STEP_COUNT_TO_FLUSH = "step_stepCountToFlush";
    private static final String CONFIG_SENSOR_ABSOLUTE_STEPS = "step_sensorAbsoluteSteps";
    private static final String CONFIG_FASTEST_STEP_PER_SECOND = "step_fastestStepPerSecond";
    private static final String CONFIG_USE_THIRDPARTY_SDK = "step_useThirdpartySDK";
    private static final String CONFIG_USE_SOFTWARE_ALARM = "step_useSoftwareAlarm";
    private static final String CONFIG_USE_HARDWARE_ALARM = "step_useHardwareAlarm";
    private static final String CONFIG_USE_ACCOUNT_SYNC_ALARM = "step_useAccountSyncAlarm";
    private static final String CONFIG_FIRST_REBOOT_IMPROVE = "step_firstRebootImprove";
    private static final String CONFIG_MULTI_REBOOT_IMPROVE = "step_multiRebootImprove";
    private static final String CONFIG_LIMIT_TIME_TO_BIZNOTUSE = "step_limitTimeToBizNotUse";
    private static final String CONFIG_LIMIT_STEP_TO_BIZNOTUSE = "step_limitStepToBizNotUse";
    private static final String CONFIG_STEPS_VERIFY_TIMESPAN = "step_stepsVerifyTimespan";
    private static final String CONFIG_FASTEST_STEP_PER_SECOND_LESS = "step_fastestStepPerSecondLess";
    private static final String CONFIG_CEIL_STESP_EACH_PROCESS = "step_ceilStepsEachProcess";
    private static final String CONFIG_CEIL_STESP_EACH_UPLOAD = "step_ceilStepsEachUpload";

    /**
     * These two keys are outside the reload cycle. findConfigUnit never matches them, they are
     * never written to the shared preferences, and they are looked up again on every call to
     * isNewGuideHealth and isNewGuideAutostart.
     */
    private static final String CONFIG_NEW_GUIDE_HEALTH = "step_new_guide_health";
    private static final String CONFIG_NEW_GUIDE_AUTOSTART = "step_new_guide_autostart";

    /**
     * File name of the shared preferences that carries values from the main process to the ext
     * process. Both reload paths open it by this name with MODE_MULTI_PROCESS, and
     * reloadOneConfigInMainProc writes single keys into it.
     */
    private static final String SP_STEP_PROCESS = "step_proc_shared_config";

    /**
     * The defaults below hold until a reload replaces them. A reload overwrites a field only when
     * it finds a value, so after a failed lookup a field keeps its previous value, not this
     * default.
     */
    public static int stepCountToFlush = 200;
    /**
     * Thirty minutes, i.e. 1,800,000 ms, between ext-process reloads; the static-initializer
     * trigger ignores it.
     */
    private static final long extReloadInterval = TimeUnit.MINUTES.toMillis(30);
    /**
     * Starts at 0, so the first throttled ext call passes: now minus 0 is the whole epoch time,
     * far above 1,800,000 ms.
     */
    private static long lastExtReloadTime = 0L;
    /**
     * Ten minutes, i.e. 600,000 ms, between main-process reloads; the static_block and
     * get_rpc_success triggers ignore it.
     */
    private static final long mainReloadInterval = TimeUnit.MINUTES.toMillis(10);
    /**
     * Also starts at 0, so the first throttled main-process call passes as well.
     */
    private static long lastMainReloadTime = 0L;

    public static long foregroundUploadTime = 60000; //60 seconds
    /**
     * Boolean switches default to true, so a device with no remote entry for them keeps every one
     * of them on.
     */
    public static boolean useThirdpartySDK = true;
    public static boolean useSoftwareAlarm = true;
    public static boolean useHardwareAlarm = true;
    public static boolean useAccountSyncAlarm = true;
    public static boolean firstRebootImprove = true;
    public static boolean multiRebootImprove = true;
    // max fastest step speed : 6 steps/second
    public static int fastestStepPerSecond = 6;
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms.
     */
    public static long limitTimeToBizNotUse = 2 * 60 * 60 * 1000L; // 2 hours
    public static int limitStepToBizNotUse = 100;
    /**
     * Held as a long; both loaders use getLong/putLong and readSensorAbsoluteSteps uses
     * Long.parseLong, so all of these must change together if the type changes.
     */
    public static long sensorAbsoluteSteps = 20000000L;
    public static int stepsVerifyTimespan = 240;
    public static int fastestStepPerSecondLess = 1000;
    public static int ceilStepsEachProcess = 60000; // each process max step count value could be 60000
    public static int ceilStepsEachUpload = 100000;

    /**
     * Runs once when the class is first loaded and picks the loader by process type; in any other
     * process nothing is read and the defaults stay. Both loaders get static_block, so their
     * throttle checks are skipped. Catching Throwable means a failure here is logged rather than
     * surfacing as a class-initialization error.
     */
    static
    {
        try
        {
            if (LoggerFactory.getProcessInfo().isMainProcess())
            {
                reloadAllConfigsInMainProc("static_block");
            }
            else if (LoggerFactory.getProcessInfo().isExtProcess())
            {
                reloadAllConfigsInExtProc("static_block");
            }
        } catch (Throwable e)
        {
            LoggerFactory.getTraceLogger().error("PedoMeter", "static block", e);
        }
    }

    /**
     * True only when the config value is exactly the lower-case string true. A missing key gives
     * the empty default and so false, and values such as TRUE or 1 also give false. The lookup
     * repeats on each call, with no caching in this class.
     */
    public static boolean isNewGuideHealth(){
        String value = MonitorUtils.getConfigValueByKeyOnBrandOrSDK(CONFIG_NEW_GUIDE_HEALTH, "");
        return "true".equals(value);
    }

    /**
     * Same rule as isNewGuideHealth, for the autostart key: only the exact string true returns
     * true.
     */
    public static boolean isNewGuideAutostart(){
        String value = MonitorUtils.getConfigValueByKeyOnBrandOrSDK(CONFIG_NEW_GUIDE_AUTOSTART, "");
        return "true".equals(value);
    }

    /**
     * One entry of a config array, filled by fastjson from objects with model, rom and content
     * fields. Fields start as empty strings, so a field absent from the JSON stays empty.
     * findConfigUnit skips an entry whose rom or model, whichever that pass needs, is empty or
     * null.
     */
    public static class ConfigUnit
    {
        public String model = "";
        public String rom = "";
        public String content = "";
        /**
         * Used in findConfigUnit's log lines to show which entry matched.
         */
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("ConfigUnit");
            sb.append("{ ");
            sb.append("model: ").append(model);
            sb.append(", rom: ").append(rom);
            sb.append(", content: ").append(content);
            sb.append(" }");
            return sb.toString();
        }
    }

    /**
     * Copies the values saved by the main process from the shared preferences into this process's
     * fields, then logs all of them. Each get call passes the current field as its default, so a
     * key that was never written keeps what the field already held.
     */
    public static void reloadAllConfigsInExtProc(String triggerReason)
    {
        long now = System.currentTimeMillis();
        // Only the class-load call bypasses the throttle; any other reason within 30 minutes of
        // the last run returns at once without reading or logging.
        if (!"static_block".equals(triggerReason))
        {
            // Math.abs keeps the gap positive if the clock moved back. With lastExtReloadTime 10
            // minutes ahead of now, the interval is 600,000 ms, under 1,800,000, so calls are
            // skipped until now is 30 minutes past that stored time.
            long interval = Math.abs(now - lastExtReloadTime);
            if (interval < extReloadInterval)
            {
                return;
            }
        }
        // The timestamp is stored before the process check, so a call made from the wrong process
        // still starts a new 30-minute window.
        lastExtReloadTime = now;
        // Outside the ext process it logs the current process alias and the trigger, then leaves
        // the fields as they were.
        if (!LoggerFactory.getProcessInfo().isExtProcess())
        {
            String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
            LoggerFactory.getTraceLogger().error("PedoMeter", "reloadAllConfigsInExtProc, not in ext process, now process: " + processAlias + ", trigger reason: " + triggerReason);
            return;
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reloadAllConfigsInExtProc by triggerReason: " + triggerReason);

        // With no application context nothing is read, but the values are still logged below.
        Context context = LoggerFactory.getLogContext().getApplicationContext();
        if (context != null)
        {
            try
            {
                // MODE_MULTI_PROCESS makes this process re-check the file the main process wrote
                // instead of relying only on an earlier in-memory copy.
                SharedPreferences sp = context.getSharedPreferences(SP_STEP_PROCESS, Context.MODE_MULTI_PROCESS);

                // Each key must be read with the same type the main process stored it with. getInt
                // on a key saved as a long throws ClassCastException, the catch below logs it, and
                // every field after the failing line keeps its old value.
                stepCountToFlush = sp.getInt(CONFIG_STEP_COUNT_TO_FLUSH, stepCountToFlush);
                foregroundUploadTime = sp.getLong(CONFIG_FOREGROUND_UPLOAD_TIME, foregroundUploadTime);
                useThirdpartySDK = sp.getBoolean(CONFIG_USE_THIRDPARTY_SDK, useThirdpartySDK);
                useSoftwareAlarm = sp.getBoolean(CONFIG_USE_SOFTWARE_ALARM, useSoftwareAlarm);
                useHardwareAlarm = sp.getBoolean(CONFIG_USE_HARDWARE_ALARM, useHardwareAlarm);
                useAccountSyncAlarm = sp.getBoolean(CONFIG_USE_ACCOUNT_SYNC_ALARM, useAccountSyncAlarm);
                firstRebootImprove = sp.getBoolean(CONFIG_FIRST_REBOOT_IMPROVE, firstRebootImprove);
                multiRebootImprove = sp.getBoolean(CONFIG_MULTI_REBOOT_IMPROVE, multiRebootImprove);
                fastestStepPerSecond = sp.getInt(CONFIG_FASTEST_STEP_PER_SECOND, fastestStepPerSecond);
                limitTimeToBizNotUse = sp.getLong(CONFIG_LIMIT_TIME_TO_BIZNOTUSE, limitTimeToBizNotUse);
                limitStepToBizNotUse = sp.getInt(CONFIG_LIMIT_STEP_TO_BIZNOTUSE, limitStepToBizNotUse);
                sensorAbsoluteSteps = sp.getLong(CONFIG_SENSOR_ABSOLUTE_STEPS, sensorAbsoluteSteps);
                stepsVerifyTimespan = sp.getInt(CONFIG_STEPS_VERIFY_TIMESPAN, stepsVerifyTimespan);
                fastestStepPerSecondLess = sp.getInt(CONFIG_FASTEST_STEP_PER_SECOND_LESS, fastestStepPerSecondLess);
                ceilStepsEachProcess = sp.getInt(CONFIG_CEIL_STESP_EACH_PROCESS, ceilStepsEachProcess);
                ceilStepsEachUpload = sp.getInt(CONFIG_CEIL_STESP_EACH_UPLOAD, ceilStepsEachUpload);
                LoggerFactory.getTraceLogger().info("PedoMeter", "reloadAllConfigsInExtProc, configs read");
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", "reloadAllConfigsInExtProc", e);
            }
        }

        // Logs the values now in effect, whether freshly read or unchanged; this runs even when
        // the context was null or reading failed.
        StringBuilder sb = new StringBuilder();
        sb
        .append("printAllConfigs");
        sb.append(", stepCountToFlush: ").append(stepCountToFlush);
        sb.append(", foregroundUploadTime: ").append(foregroundUploadTime);
        sb.append(", useThirdpartySDK: ").append(useThirdpartySDK);
        sb.append(", useSoftwareAlarm: ").append(useSoftwareAlarm);
        sb.append(", useHardwareAlarm: ").append(useHardwareAlarm);
        sb.append(", useAccountSyncAlarm: ").append(useAccountSyncAlarm);
        sb.append(", firstRebootImprove: ").append(firstRebootImprove);
        sb.append(", multiRebootImprove: ").append(multiRebootImprove);
        sb.append(", fastestStepPerSecond: ").append(fastestStepPerSecond);
        sb.append(", limitTimeToBizNotUse: ").append(limitTimeToBizNotUse);
        sb.append(", limitStepToBizNotUse: ").append(limitStepToBizNotUse);
        sb.append(", sensorAbsoluteSteps: ").append(sensorAbsoluteSteps);
        sb.append(", stepsVerifyTimespan: ").append(stepsVerifyTimespan);
        sb.append(", fastestStepPerSecondLess: ").append(fastestStepPerSecondLess);
        sb.append(", ceilStepsEachProcess: ").append(ceilStepsEachProcess);
        sb.append(", ceilStepsEachUpload: ").append(ceilStepsEachUpload);

        LoggerFactory.getTraceLogger().info("PedoMeter", sb.toString());
    }

    /**
     * Fetches each value from ConfigService through its readX helper, then saves all sixteen into
     * the shared preferences so the ext process can pick them up on its next reload.
     */
    public static void reloadAllConfigsInMainProc(String triggerReason)
    {
        long now = System.currentTimeMillis();
        // static_block, at class load, and get_rpc_success skip the 10-minute throttle; any other
        // reason within 600,000 ms of the last run returns without reading.
        if (!"static_block".equals(triggerReason) && !"get_rpc_success".equals(triggerReason))
        {
            long interval = Math.abs(now - lastMainReloadTime);
            if (interval < mainReloadInterval)
            {
                return;
            }
        }
        // As in the ext loader, the time is recorded before the process check, so a rejected call
        // still counts as the last run.
        lastMainReloadTime = now;
        if (!LoggerFactory.getProcessInfo().isMainProcess())
        {
            String processAlias = LoggerFactory.getProcessInfo().getProcessAlias();
            LoggerFactory.getTraceLogger().error("PedoMeter", "reloadAllConfigsInMainProc, not in main process, now process: " + processAlias);
            return;
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reloadAllConfigsInMainProc by triggerReason: " + triggerReason);
        try
        {
            // Each readX catches its own parse errors and findConfigUnit catches its own failures,
            // so one bad key leaves only that field unchanged and the rest still load. None of
            // these calls depends on another's result, so their order does not matter.
            readStepCountToFlush();
            readForegroundUploadTime();
            readUseThirdpartySDK();
            readUseSoftwareAlarm();
            readUseHardwareAlarm();
            readUseAccountSyncAlarm();
            readFirstRebootImprove();
            readMultiRebootImprove();
            readFastestStepPerSecond();
            readLimitTimeToBizNotUse();
            readLimitStepToBizNotUse();
            readSensorAbsoluteSteps();
            readStepsVerifyTimespan();
            readFastestStepPerSecondLess();
            readCeilStepsEachProcess();
            readCeilStepsEachUpload();

            // Values are written only after every read, so the file receives the full set in one
            // edit. Without a context the fields are updated in memory, but nothing is passed to
            // the ext process.
            Context context = LoggerFactory.getLogContext().getApplicationContext();
            if (context != null)
            {
                SharedPreferences sp = context.getSharedPreferences(SP_STEP_PROCESS, Context.MODE_MULTI_PROCESS);

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. An ext process that reloads right after may still see the previous
                // file contents. Values are written even when unchanged.
                sp.edit()
                .putInt(CONFIG_STEP_COUNT_TO_FLUSH, stepCountToFlush)
                .putLong(CONFIG_FOREGROUND_UPLOAD_TIME, foregroundUploadTime)
                .putBoolean(CONFIG_USE_THIRDPARTY_SDK, useThirdpartySDK)
                .putBoolean(CONFIG_USE_SOFTWARE_ALARM, useSoftwareAlarm)
                .putBoolean(CONFIG_USE_HARDWARE_ALARM, useHardwareAlarm)
                .putBoolean(CONFIG_USE_ACCOUNT_SYNC_ALARM, useAccountSyncAlarm)
                .putBoolean(CONFIG_FIRST_REBOOT_IMPROVE, firstRebootImprove)
                .putBoolean(CONFIG_MULTI_REBOOT_IMPROVE, multiRebootImprove)
                .putInt(CONFIG_FASTEST_STEP_PER_SECOND, fastestStepPerSecond)
                .putLong(CONFIG_LIMIT_TIME_TO_BIZNOTUSE, limitTimeToBizNotUse)
                .putInt(CONFIG_LIMIT_STEP_TO_BIZNOTUSE, limitStepToBizNotUse)
                .putLong(CONFIG_SENSOR_ABSOLUTE_STEPS, sensorAbsoluteSteps)
                .putInt(CONFIG_STEPS_VERIFY_TIMESPAN, stepsVerifyTimespan)
                .putInt(CONFIG_FASTEST_STEP_PER_SECOND_LESS, fastestStepPerSecondLess)
                .putInt(CONFIG_CEIL_STESP_EACH_PROCESS, ceilStepsEachProcess)
                .putInt(CONFIG_CEIL_STESP_EACH_UPLOAD, ceilStepsEachUpload)
                .apply();

                LoggerFactory.getTraceLogger().info("PedoMeter", "reloadAllConfigsInMainProc, configs saved");
            }
        } catch (Throwable e)
        {
            LoggerFactory.getTraceLogger().error("PedoMeter", "reloadAllConfigsInMainProc", e);
        }
    }

    /**
     * Refreshes a single value by its config key, such as step_stepCountToFlush, and saves just
     * that key to the shared preferences. Unlike reloadAllConfigsInMainProc it has no throttle and
     * no process check, so each call queries ConfigService again.
     */
    public static void reloadOneConfigInMainProc(String configType){
        LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc by configType: " + configType);
        // Stays null when there is no application context; the chosen field is then still updated
        // in memory but not saved.
        SharedPreferences sp = null;
        try
        {
            Context context = LoggerFactory.getLogContext().getApplicationContext();
            if(context != null){
                sp = context.getSharedPreferences(SP_STEP_PROCESS, Context.MODE_MULTI_PROCESS);
            }

            // Each branch follows the same pattern: read the value into its field, then store it
            // under the same key with the same type the ext loader reads it with.
            if(CONFIG_STEP_COUNT_TO_FLUSH.equals(configType)){
                readStepCountToFlush();
                if(sp != null){
                    sp.edit().putInt(CONFIG_STEP_COUNT_TO_FLUSH, stepCountToFlush).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, STEP_COUNT_TO_FLUSH saved");
                }
            }else if(CONFIG_FOREGROUND_UPLOAD_TIME.equals(configType)){
                readForegroundUploadTime();
                if(sp != null){
                    sp.edit().putLong(CONFIG_FOREGROUND_UPLOAD_TIME, foregroundUploadTime).apply();;
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, FOREGROUND_UPLOAD_TIME saved");
                }
            }else if(CONFIG_USE_THIRDPARTY_SDK.equals(configType)){
                readUseThirdpartySDK();
                if(sp != null){
                    sp.edit().putBoolean(CONFIG_USE_THIRDPARTY_SDK, useThirdpartySDK).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, USE_THIRDPARTY_SDK saved");
                }
            }else if(CONFIG_USE_SOFTWARE_ALARM.equals(configType)){
                readUseSoftwareAlarm();
                if(sp != null){
                    sp.edit().putBoolean(CONFIG_USE_SOFTWARE_ALARM, useSoftwareAlarm).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, USE_SOFTWARE_ALARM saved");
                }
            }else if(CONFIG_USE_HARDWARE_ALARM.equals(configType)){
                readUseHardwareAlarm();
                if(sp != null){
                    sp.edit().putBoolean(CONFIG_USE_HARDWARE_ALARM, useHardwareAlarm).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, USE_HARDWARE_ALARM saved");
                }
            }else if(CONFIG_USE_ACCOUNT_SYNC_ALARM.equals(configType)){
                readUseAccountSyncAlarm();
                if(sp != null){
                    sp.edit().putBoolean(CONFIG_USE_ACCOUNT_SYNC_ALARM, useAccountSyncAlarm).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, USE_ACCOUNT_SYNC_ALARM saved");
                }
            }else if(CONFIG_FIRST_REBOOT_IMPROVE.equals(configType)){
                readFirstRebootImprove();
                if(sp != null){
                    sp.edit().putBoolean(CONFIG_FIRST_REBOOT_IMPROVE, firstRebootImprove).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, FIRST_REBOOT_IMPROVE saved");
                }
            }else if(CONFIG_MULTI_REBOOT_IMPROVE.equals(configType)){
                readMultiRebootImprove();
                if(sp != null){
                    sp.edit().putBoolean(CONFIG_MULTI_REBOOT_IMPROVE, multiRebootImprove).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, MULTI_REBOOT_IMPROVE saved");
                }
            }else if(CONFIG_FASTEST_STEP_PER_SECOND.equals(configType)){
                readFastestStepPerSecond();
                if(sp != null){
                    sp.edit().putInt(CONFIG_FASTEST_STEP_PER_SECOND, fastestStepPerSecond).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, FASTEST_STEP_PER_SECOND saved");
                }
            }else if(CONFIG_LIMIT_TIME_TO_BIZNOTUSE.equals(configType)){
                readLimitTimeToBizNotUse();
                if(sp != null){
                    sp.edit().putLong(CONFIG_LIMIT_TIME_TO_BIZNOTUSE, limitTimeToBizNotUse).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, LIMIT_TIME_TO_BIZNOTUSE saved");
                }
            }else if(CONFIG_LIMIT_STEP_TO_BIZNOTUSE.equals(configType)){
                readLimitStepToBizNotUse();
                if(sp != null){
                    sp.edit().putInt(CONFIG_LIMIT_STEP_TO_BIZNOTUSE, limitStepToBizNotUse).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, LIMIT_STEP_TO_BIZNOTUSE saved");
                }
            }else if(CONFIG_SENSOR_ABSOLUTE_STEPS.equals(configType)){
                readSensorAbsoluteSteps();
                if(sp != null){
                    sp.edit().putLong(CONFIG_SENSOR_ABSOLUTE_STEPS, sensorAbsoluteSteps).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, SENSOR_ABSOLUTE_STEPS saved");
                }
            }else if(CONFIG_STEPS_VERIFY_TIMESPAN.equals(configType)){
                readStepsVerifyTimespan();
                if(sp != null){
                    sp.edit().putInt(CONFIG_STEPS_VERIFY_TIMESPAN, stepsVerifyTimespan).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, STEPS_VERIFY_TIMESPAN saved");
                }
            }else if(CONFIG_FASTEST_STEP_PER_SECOND_LESS.equals(configType)){
                readFastestStepPerSecondLess();
                if(sp != null){
                    sp.edit().putInt(CONFIG_FASTEST_STEP_PER_SECOND_LESS, fastestStepPerSecondLess).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, FASTEST_STEP_PER_SECOND_LESS saved");
                }
            }else if(CONFIG_CEIL_STESP_EACH_PROCESS.equals(configType)){
                readCeilStepsEachProcess();
                if(sp != null){
                    sp.edit().putInt(CONFIG_CEIL_STESP_EACH_PROCESS, ceilStepsEachProcess).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, CEIL_STEPS_EACH_PROCESS saved");
                }
            }else if(CONFIG_CEIL_STESP_EACH_UPLOAD.equals(configType)){
                readCeilStepsEachUpload();
                if(sp != null){
                    sp.edit().putInt(CONFIG_CEIL_STESP_EACH_UPLOAD, ceilStepsEachUpload).apply();
                    LoggerFactory.getTraceLogger().info("PedoMeter", "reloadOneConfigInMainProc, CEIL_STEPS_EACH_UPLOAD saved");
                }
            }else {
                LoggerFactory.getTraceLogger().error("PedoMeter", "reloadOneConfigInMainProc, unknown configType");
            }
        } catch (Throwable e)
        {
            LoggerFactory.getTraceLogger().error("PedoMeter", "reloadOneConfigInMainProc", e);
        }
    }

    // matches by rom first, then by model; "default" entries are used when no pattern matches
    private static ConfigUnit findConfigUnit(String configType){
        // Returns the entry to use for configType on this device, or null in several cases. These
        // are an empty key, a missing framework object or service, no config under either key,
        // JSON that cannot be parsed or holds no entries, or no match. The outer catch turns any
        // other failure into null as well, so callers only need a null check.
        try
        {
            if(TextUtils.isEmpty(configType)){
                return null;
            }

            LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, configType: " + configType);
            LauncherApplicationAgent launcherAppAgent = LauncherApplicationAgent.getInstance();
            if(launcherAppAgent == null){
                LoggerFactory.getTraceLogger().error("PedoMeter", "findConfigUnit: appAgent is null");
                return null;
            }
            MicroApplicationContext appContext = launcherAppAgent.getMicroApplicationContext();
            if(appContext == null){
                LoggerFactory.getTraceLogger().error("PedoMeter", "findConfigUnit: appContext is null");
                return null;
            }
            ConfigService cfgService = appContext.findServiceByInterface(ConfigService.class.getName());
            if(cfgService == null){
                LoggerFactory.getTraceLogger().error("PedoMeter", "findConfigUnit: ConfigService is null");
                return null;
            }

            // The manufacturer-specific key is tried first. With MANUFACTURER Xyz and configType
            // step_stepCountToFlush, the lookup key is step_stepCountToFlush_xyz.
            String manufacture = android.os.Build.MANUFACTURER.toLowerCase();
            String configString = cfgService.getConfig(configType + "_" + manufacture);
            // Only a null result falls back to the generic key. A non-null manufacturer value is
            // used even if it is empty or holds no usable entries, and then the method returns
            // null without trying the generic key.
            if(configString == null){
                configString = cfgService.getConfig(configType);
            }
            if(configString == null){
                LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit: configString is null");
                return null;
            }
            LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, configString: " + configString);

            // A parse failure is logged and leaves the list null, which the check below turns into
            // a null result.
            List<ConfigUnit> configUnits = null;
            try
            {
                configUnits = JSONArray.parseArray(configString, ConfigUnit.class);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", e);
            }
            if(configUnits == null || configUnits.size() == 0){
                LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit: configUnits is null");
                return null;
            }

            // Remembers the last entry whose rom is default, since a later default entry replaces
            // an earlier one.
            ConfigUnit defaultMatched = null;

            String selfRom = LoggerFactory.getDeviceProperty().getRomVersion();
            for(ConfigUnit configUnit : configUnits){
                // Entries with no rom are left for the model pass.
                if(configUnit == null || TextUtils.isEmpty(configUnit.rom)){
                    continue;
                }
                // A default entry is never compiled as a pattern; it serves only as the fallback
                // once no rom pattern has matched.
                if("default".equalsIgnoreCase(configUnit.rom)){
                    defaultMatched = configUnit;
                    continue;
                }
                try
                {
                    // Both the pattern and the device rom string are lowercased, so matching
                    // ignores letter case. find() is a substring search, so for example "emui" matches any rom
                    // that contains it. An invalid regex is logged and that entry is skipped, and
                    // scanning goes on.
                    Pattern regx = Pattern.compile(configUnit.rom.toLowerCase());
                    Matcher matcher = regx.matcher(selfRom.toLowerCase());
                    // The first entry in array order whose pattern matches is returned at once, so
                    // a later, more specific entry is never reached; narrower patterns need to
                    // come earlier in the array.
                    if(matcher.find()){
                        LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, target matched by rom: " + configUnit);
                        return configUnit;
                    }
                } catch (Throwable e)
                {
                    LoggerFactory.getTraceLogger().error("PedoMeter", e);
                }
            }
            // A rom-level default wins over every model entry, so the model pass runs only when
            // the array has no rom default. For [{rom: default, content: 300}, {model: abc,
            // content: 500}] on a device with model ABC-1, this returns the 300 entry and the
            // model pattern is never tried.
            if(defaultMatched != null){
                LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, default matched by rom: " + defaultMatched);
                return defaultMatched;
            }

            // Model matching mirrors the rom pass. defaultMatched is null again at this point,
            // because any rom default would already have been returned.
            String model = android.os.Build.MODEL.toLowerCase();
            for(ConfigUnit configUnit : configUnits){
                if(configUnit == null || TextUtils.isEmpty(configUnit.model)){
                    continue;
                }
                // Keeps the last model-level default, used only if no model pattern matches.
                if("default".equalsIgnoreCase(configUnit.model)){
                    defaultMatched = configUnit;
                    continue;
                }
                try
                {
                    // Same case-folding and substring search as the rom pass, against the already
                    // lower-cased model.
                    Pattern regx = Pattern.compile(configUnit.model.toLowerCase());
                    Matcher matcher = regx.matcher(model);
                    if(matcher.find()){
                        LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, target matched by model: " + configUnit);
                        return configUnit;
                    }
                } catch (Throwable e)
                {
                    LoggerFactory.getTraceLogger().error("PedoMeter", e);
                }
            }
            if(defaultMatched != null){
                LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, default matched by model: " + defaultMatched);
                return defaultMatched;
            }

            // Reaching here means no pattern matched and there is no default entry for either rom
            // or model, so the method falls through to return null.
            LoggerFactory.getTraceLogger().info("PedoMeter", "findConfigUnit, fail to match");
        } catch (Throwable e)
        {
            LoggerFactory.getTraceLogger().error("PedoMeter", "findConfigUnit, get error", e);
        }
        
        return null;
    }

    /**
     * Each readX helper has this shape: find the matching entry, parse its content into the field,
     * and log the value now in effect. An absent entry, empty content or a parse failure leaves
     * the field as it was, which is the default on first load or the last good value after that.
     * Content 500 sets stepCountToFlush to 500, while 5.0 or 500 steps throws
     * NumberFormatException and keeps the old value.
     */
    private static void readStepCountToFlush(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_STEP_COUNT_TO_FLUSH);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                stepCountToFlush = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reload_STEP_COUNT_TO_FLUSH: " + stepCountToFlush);
    }

    /**
     * Parsed as a long, so a value beyond int range, such as 3000000000, is still accepted.
     */
    private static void readForegroundUploadTime(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_FOREGROUND_UPLOAD_TIME);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                foregroundUploadTime = Long.parseLong(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_FOREGROUND_UPLOAD_TIME: " + foregroundUploadTime);
    }

    private static void readUseThirdpartySDK(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_USE_THIRDPARTY_SDK);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                // Boolean.parseBoolean never throws. Content true in any letter case gives true,
                // and any other non-empty text, such as yes or 1, turns the switch off.
                useThirdpartySDK = Boolean.parseBoolean(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_USE_THIRDPARTY_SDK: " + useThirdpartySDK);
    }

    private static void readUseSoftwareAlarm(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_USE_SOFTWARE_ALARM);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                useSoftwareAlarm = Boolean.parseBoolean(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_USE_SOFTWARE_ALARM: " + useSoftwareAlarm);
    }

    private static void readUseHardwareAlarm(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_USE_HARDWARE_ALARM);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                useHardwareAlarm = Boolean.parseBoolean(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_USE_HARDWARE_ALARM: " + useHardwareAlarm);
    }

    private static void readUseAccountSyncAlarm(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_USE_ACCOUNT_SYNC_ALARM);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                useAccountSyncAlarm = Boolean.parseBoolean(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "USE_ACCOUNT_SYNC_ALARM: " + useAccountSyncAlarm);
    }

    private static void readFirstRebootImprove(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_FIRST_REBOOT_IMPROVE);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                firstRebootImprove = Boolean.parseBoolean(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_FIRST_REBOOT_IMPROVE: " + firstRebootImprove);
    }

    private static void readMultiRebootImprove(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_MULTI_REBOOT_IMPROVE);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                multiRebootImprove = Boolean.parseBoolean(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_MULTI_REBOOT_IMPROVE: " + multiRebootImprove);
    }

    /**
     * Same shape as readStepCountToFlush, parsed as an int.
     */
    private static void readFastestStepPerSecond(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_FASTEST_STEP_PER_SECOND);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                fastestStepPerSecond = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_FASTEST_STEP_PER_SECOND: " + fastestStepPerSecond);
    }

    /**
     * Parsed as a long; content 3600000 means half the 7,200,000 default, in the same units.
     */
    private static void readLimitTimeToBizNotUse(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_LIMIT_TIME_TO_BIZNOTUSE);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                limitTimeToBizNotUse = Long.parseLong(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_LIMIT_TIME_TO_BIZNOTUSE: " + limitTimeToBizNotUse);
    }

    private static void readLimitStepToBizNotUse(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_LIMIT_STEP_TO_BIZNOTUSE);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                limitStepToBizNotUse = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "read_LIMIT_STEP_TO_BIZNOTUSE: " + limitStepToBizNotUse);
    }

    /**
     * Parsed as a long to match the field and the getLong/putLong calls used for this key.
     */
    private static void readSensorAbsoluteSteps(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_SENSOR_ABSOLUTE_STEPS);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                sensorAbsoluteSteps = Long.parseLong(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reload_SENSOR_ABSOLUTE_STEPS: " + sensorAbsoluteSteps);
    }

    /**
     * Same int parsing; an empty content keeps the current value, 240 by default.
     */
    private static void readStepsVerifyTimespan(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_STEPS_VERIFY_TIMESPAN);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                stepsVerifyTimespan = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reload_STEPS_VERIFY_TIMESPAN: " + stepsVerifyTimespan);
    }

    private static void readFastestStepPerSecondLess(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_FASTEST_STEP_PER_SECOND_LESS);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                fastestStepPerSecondLess = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reload_FASTEST_STEP_PER_SECOND_LESS: " + fastestStepPerSecondLess);
    }

    /**
     * Same int parsing; the default is 60000.
     */
    private static void readCeilStepsEachProcess(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_CEIL_STESP_EACH_PROCESS);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                ceilStepsEachProcess = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reload_CEIL_STEPS_EACH_PROCESS: " + ceilStepsEachProcess);
    }

    /**
     * Last of the sixteen loaders. A new tunable needs all of these: its own key constant, a
     * field, a readX helper, a call and a put in reloadAllConfigsInMainProc, a get in
     * reloadAllConfigsInExtProc, and a branch in reloadOneConfigInMainProc.
     */
    private static void readCeilStepsEachUpload(){
        ConfigUnit configUnit = findConfigUnit(CONFIG_CEIL_STESP_EACH_UPLOAD);
        if(configUnit != null && !TextUtils.isEmpty(configUnit.content)){
            try
            {
                ceilStepsEachUpload = Integer.parseInt(configUnit.content);
            } catch (Throwable e)
            {
                LoggerFactory.getTraceLogger().error("PedoMeter", configUnit.content, e);
            }
        }
        LoggerFactory.getTraceLogger().info("PedoMeter", "reload_CEIL_STEPS_EACH_UPLOAD: " + ceilStepsEachUpload);
    }
}
