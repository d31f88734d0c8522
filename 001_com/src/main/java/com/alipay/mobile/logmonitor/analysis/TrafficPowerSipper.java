/*
 * Runs a periodic traffic and power report: samples this app's CPU time into persisted running
 * totals, then, at most once every three hours, turns those totals into a CPU battery level, diffs
 * traffic counters against the previous snapshot, and collects per-consumer power data.
 * reportTrafficPower drives the flow, using collectPowerUsage to gather power data and
 * addBundleToPerformance to merge extra usage bundles. State lives in MonitorSPCache keys, so a
 * later call diffs against what an earlier call stored. Thresholds can raise degrade flags on the
 * shared PowerDegradeManager, trigger thread dumps, and emit dataflow and battery events. All
 * findings end in one Performance entry that is logged and uploaded.
 */
package com.alipay.mobile.logmonitor.analysis;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LogCategory;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.BatteryID;
import com.alipay.mobile.common.logging.api.monitor.BatteryModel;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.mobile.common.logging.api.monitor.Performance;
import com.alipay.mobile.common.logging.api.monitor.PerformanceID;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.logmonitor.analysis.power.BatterySipper;
import com.alipay.mobile.logmonitor.analysis.power.PowerDegradeManager;
import com.alipay.mobile.logmonitor.analysis.power.PowerUsageInfo;
import com.alipay.mobile.logmonitor.analysis.traffic.TrafficMonitor;
import com.alipay.mobile.logmonitor.util.MonitorSPCache;
import com.alipay.mobile.logmonitor.util.sensor.PedometerMonitor;
import com.alipay.mobile.logmonitor.util.sensor.SensorDiagnosis;
import com.alipay.mobile.logmonitor.util.stacktrace.ThreadDumpHelper;
import com.alipay.mobile.monitor.analysis.power.TrafficConsumeInfo;
import com.alipay.mobile.monitor.api.ClientMonitorAgent;
import com.alipay.mobile.monitor.api.MonitorFactory;
import com.alipay.mobile.monitor.util.MonitorUtils;
import com.alipay.tianyan.mobilesdk.CyclicalReportDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 流量耗电专项
 */
public class TrafficPowerSipper {
    /**
     * Lazily created singleton; it keeps the context from the first getInstance call.
     */
    private static TrafficPowerSipper instance;
    
    /**
     * Time of the last CPU sample, held only in memory, so it starts at 0 and the first call in a
     * process always samples.
     */
    private long lastSampleTime;
    
    /**
     * Used for app info, system services, broadcasts and the collaborators' getInstance calls.
     */
    public Context context;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    
    /**
     * Minimum gap between two full reports, compared against the persisted lastTraficPowerDump
     * timestamp.
     */
    public static final long  reportIntervalMillis = TimeUnit.HOURS.toMillis(3);
    
    private TrafficPowerSipper(Context context) {
        this.context = context;
    }
    
    /**
     * Double-checked creation under the class lock. Once the instance exists, the context passed
     * to later calls is ignored.
     */
    public static TrafficPowerSipper getInstance(Context context) {
        if (instance == null) {
            synchronized (TrafficPowerSipper.class) {
                if (instance == null) {
                    instance = new TrafficPowerSipper(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * add the content of a Bundle object to a Performance object
     * @param performance
     * @param bundle
     */
    private static void addBundleToPerformance(Performance performance, Bundle bundle) {
        // A null or empty bundle adds nothing.
        if (bundle != null && bundle.size() != 0) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                // Entries with empty keys are skipped. Bundle.getString yields null for values
                // that are not Strings, so such entries are added with a null value.
                if (!TextUtils.isEmpty(key)) {
                    performance.addExtParam(key, bundle.getString(key));                            
                }
            }
        }
    }
    
    /**
     * collect powerInfo
     * @param context
     */
    private static PowerUsageInfo collectPowerUsage(Context context) {
        // The current process name is passed to the CPU stack sampler.
        String processName = LoggerFactory.getProcessInfo().getProcessName();
        // 采样CPU堆栈
        new ThreadDumpHelper(context);
        ThreadDumpHelper.sampleCpuStack(context, processName);
        
        // 通知采样功耗信息，条件是钱包进程在运行
        boolean isWalletProcessLive = LoggingUtil.isWalletProcessRuning(context);
        // The power-sampling broadcast is sent only while the wallet process runs. Otherwise only
        // a log line is written.
        if (isWalletProcessLive) {
            Intent powerIntent = new Intent("monitor.action.MONITOR_POWER");
            try {
                // setPackage limits delivery to receivers in this app's own package. If it throws,
                // the broadcast still goes out without that restriction.
                powerIntent.setPackage(context.getPackageName());
            } catch (Throwable e) {
            }
            context.sendBroadcast(powerIntent);
        } else {
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", " Wallet process in not runnning.");
        }
        
        // 读取所有的电池信息
        PowerUsageInfo powerInfo = new PowerUsageInfo(context);
        // A failed refresh is only logged. The object is still returned, and callers read its
        // fields as they are.
        boolean refresh = powerInfo.refresh();
        if (!refresh) {
            LoggerFactory.getTraceLogger().warn("TrafficPowerSipper", "powerInfo refresh fail");
        }
        return powerInfo;
    }
    
    /**
     * Must run off the main thread: it sleeps for a second, reads /proc, queries system services
     * and performs IPC. A run has two stages: a CPU sample throttled to once per 15 minutes, then
     * the full report throttled to once per reportIntervalMillis.
     */
    public final void reportTrafficPower() {
        // 读取cpu数据进行采样，15分钟内最多采样一次
        try {
            // Math.abs makes a wall clock that jumped backwards by 15 minutes or more also count
            // as elapsed.
            if (Math.abs(lastSampleTime - System.currentTimeMillis()) >= TimeUnit.MINUTES.toMillis(15)) {
                lastSampleTime = System.currentTimeMillis();
                // Blocks the calling thread for one second before the CPU times are read.
                SystemClock.sleep(1000L);

                // Only processes running under this app's uid are summed, so every process of the
                // app counts, not just the current one.
                int customUid = this.context.getApplicationInfo().uid;
                long totalCpuTime = 0;
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // lastTotalTime holds the sum before the process currently being handled, so the
                // catch below can roll back a partial addition.
                long lastTotalTime = totalCpuTime;
                try {
                    for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                        lastTotalTime = totalCpuTime;
                        if (appProcess == null) {
                            continue;
                        }
                        if (appProcess.uid == customUid) {
                            long cpuTime = 0;
                            String pid = "/proc/" + appProcess.pid + "/stat";
                            long[] stats = new long[4];
                            // If the stat file cannot be read, cpuTime stays 0 and the process
                            // adds nothing.
                            if (android.os.Process.readProcFile(pid, procStatFormat, null,
                                    stats, null)) {
                                // utime + stime
                                cpuTime = stats[2] + stats[3];
                                // A negative sum is clamped to zero so it cannot lower the total.
                                if (cpuTime <= 0) {
                                    cpuTime = 0;
                                }
                            }
                            // The compound assignment truncates the result to a long after each
                            // process. For example, a cpuTime of 250 adds 2, not 2.5.
                            totalCpuTime += cpuTime * 0.01;
                        }
                    }
                } catch (Throwable tr) {
                    // 结果可以不准，这里容灾
                    LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "collectCpuTime", tr);
                    // On any failure the total before the failing process is kept. If
                    // getRunningAppProcesses returned null, the loop throws right away and the
                    // total stays 0.
                    totalCpuTime = lastTotalTime;
                }

                long snapshotCpuTime = totalCpuTime;
                // Elapsed time since boot, in whole seconds. It resets on reboot.
                long snapshotElapseTime = TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime());
                // -1 means no earlier snapshot exists. The new snapshot is stored before the
                // comparison, so every sample becomes the baseline for the next one.
                long lastSnapshotCpuTime = MonitorSPCache.getInstance().getLong("snapshotCpuTime", -1);
                long lastSnapshotElapseTime = MonitorSPCache.getInstance().getLong("snapshotElapseTime", -1);
                MonitorSPCache.getInstance().putLong("snapshotCpuTime", snapshotCpuTime);
                MonitorSPCache.getInstance().putLong("snapshotElapseTime", snapshotElapseTime);
                // The first sample only records a baseline and adds nothing to the totals.
                if (lastSnapshotCpuTime >= 0 && lastSnapshotElapseTime >= 0) {
                    long currentCpuTime = snapshotCpuTime - lastSnapshotCpuTime;
                    long currentElapseTime = snapshotElapseTime - lastSnapshotElapseTime;
                    // A negative delta is dropped rather than subtracted. This happens when
                    // elapsedRealtime reset after a reboot or when the app's processes restarted
                    // with lower CPU counters.
                    if (currentCpuTime >= 0 && currentElapseTime >= 0) {
                        long totalCpuTimeCached = MonitorSPCache.getInstance().getLong("totalCpuTime", 0);
                        long totalElapseTimeCached = MonitorSPCache.getInstance().getLong("totalElapseTime", 0);
                        MonitorSPCache.getInstance().putLong("totalCpuTime", totalCpuTimeCached + currentCpuTime);
                        MonitorSPCache.getInstance().putLong("totalElapseTime", totalElapseTimeCached + currentElapseTime);
                    }
                }
            }
        } catch (Throwable ex) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "TrafficPowerReport", ex);
        }

        // A missing timestamp defaults to 0, so the first report goes ahead at once.
        long lastTraficPowerDump = MonitorSPCache.getInstance().getLong("lastTraficPowerDump", 0);
        long now = System.currentTimeMillis();
        long interval = Math.abs(now - lastTraficPowerDump);
        // Math.abs means a wall clock moved backwards by three hours or more also allows a report.
        if (interval < reportIntervalMillis) {
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "TrafficPowerReport, return by interval");
            return;
        }
    
        LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "TrafficPowerReport, start");
        // The timestamp is written before any reporting, so an early return or failure further
        // down still waits a full interval before the next attempt.
        MonitorSPCache.getInstance().putLong("lastTraficPowerDump", now);

        // cpu消耗相对于电量消耗的百分比
        long totalCpuTime = MonitorSPCache.getInstance().getLong("totalCpuTime", 0);
        // The accumulated totals are consumed and cleared, so each report covers only the CPU
        // samples taken since the previous report.
        long totalElapseTime = MonitorSPCache.getInstance().getLong("totalElapseTime", 0);
        MonitorSPCache.getInstance().remove("totalCpuTime");
        MonitorSPCache.getInstance().remove("totalElapseTime");
        float cpuBatteryLevel = 0;
        if (totalElapseTime > 0) {
            // Example: totalCpuTime 1800 over totalElapseTime 3600 gives (0.64 × 0.5 − 0.1) × 100
            // = 22. With 900 over 3600 it gives 6, and anything below 0.1/0.64 of the elapsed time
            // clamps to 0.
            cpuBatteryLevel = (0.64f * (totalCpuTime + 0.0f) / totalElapseTime - 0.1f) * 100.0f;
            if (cpuBatteryLevel < 0) {
                cpuBatteryLevel = 0;
            }
        }
        LoggerFactory.getTraceLogger().debug("TrafficPowerSipper", "analysisCpuBatteryLevel,totalCpuTime=" + totalCpuTime
                + ",totalElapseTime=" + totalElapseTime + ",cpuBatteryLevel" + cpuBatteryLevel);

        boolean threadDumped = false;
        // Example: a level of 22 triggers a thread dump here. threadDumped then stops the later
        // checks from dumping a second time in this report.
        if (cpuBatteryLevel >= 10.0f) {
            new ThreadDumpHelper(this.context).dumpThreads(false);
            threadDumped = true;
        }

        // 处理流量的统计逻辑
        long trafficInterval = 0;
        long wifiUploadSize = 0;
        long wifiDownloadSize = 0;
        long mobileUploadSize = 0;
        long mobileDownloadSize = 0;
        long totalUploadSize = 0;// mobile+wifi上行流量
        long totalDownloadSize = 0;// mobile+wifi下行流量
        long startTime = 0;
        long endTime = 0;
        String startTimeS = ""; // yyyy-MM-dd HH:mm:ss:SSS
        String endTimeS = ""; // yyyy-MM-dd HH:mm:ss:SSS
        try {
            // previousInfo is read back from the snapshot stored by the earlier report.
            TrafficConsumeInfo previousInfo = new TrafficConsumeInfo(this.context); //只是为了计算,不写到sp
            previousInfo.readFromSP(MonitorSPCache.getInstance().prefs);
            startTime = previousInfo.getLoadSecondTime();
            // Both times are scaled by LOAD_TIME_SCALE before being formatted as dates.
            startTimeS = dateFormat.format(new Date(TrafficConsumeInfo.LOAD_TIME_SCALE * startTime));
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "previous TrafficConsumeInfo: " + previousInfo);
            
            TrafficConsumeInfo currentInfo = new TrafficConsumeInfo(this.context);
            currentInfo.load(false);
            // The current snapshot is persisted before the early return below, so even the first
            // report leaves a baseline for the next one.
            currentInfo.writeToSP(MonitorSPCache.getInstance().edit());
            endTime = currentInfo.getLoadSecondTime();
            endTimeS = dateFormat.format(new Date(TrafficConsumeInfo.LOAD_TIME_SCALE * endTime));
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "current TrafficConsumeInfo: " + currentInfo);
        
            // 计算出伴随时间内的流量增量
            if (previousInfo.getLoadSecondTime() <= 0) {
                // This return skips the power analysis and the final Performance report entirely,
                // although lastTraficPowerDump has already been updated.
                LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "TrafficPowerReport, return by no last traffic");
                TrafficMonitor.getInstance(context).recordState("analysisTraficPower.noLastTraffic");
                return; // 尚无上一份流量消耗数据，不做计算
            }
            // After subtraction, currentInfo holds deltas: byte counts and a load time that is the
            // span between the two snapshots.
            currentInfo.subtraction(previousInfo);
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "result TrafficConsumeInfo: " + currentInfo);
                
            wifiUploadSize = currentInfo.getWifiTxBytes();
            wifiDownloadSize = currentInfo.getWifiRxBytes();
            mobileUploadSize = currentInfo.getGprsTxBytes();
            mobileDownloadSize = currentInfo.getGprsRxBytes();
            totalUploadSize = currentInfo.getTotalTxBytes();
            totalDownloadSize = currentInfo.getTotalRxBytes();
            // Integer division in whole hours. Example: 10800 seconds gives 3, and anything under
            // an hour gives 0, which disables the threshold check further down.
            trafficInterval = currentInfo.getLoadSecondTime() / TimeUnit.HOURS.toSeconds(1); //流量的伴随时长，单位是小时
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
            // If reading or diffing fails, a three-hour span is assumed so the threshold check can
            // still run. Any byte counts set before the failure stay as they were.
            trafficInterval = 3;
        }
            
        // 优先级：降级>超标，同时处于两种状态时只上报优先级高的
        boolean TrafficPowerReport = false;
        String report = null;
        boolean overflow = false;
        String overflowDesc = null;
        boolean degrade = false;
        String degradeDesc = null;
        try {
            // An empty description means no report, overflow or degrade state. The three flags are
            // derived independently, and only one dataflow event is emitted.
            report = TrafficMonitor.getInstance(this.context).getReportDesc();
            TrafficPowerReport = !TextUtils.isEmpty(report);
            if (TrafficPowerReport) {
                LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "report: " + report);
            }
            overflowDesc = TrafficMonitor.getInstance(this.context).getOverflowDesc();
            overflow = !TextUtils.isEmpty(overflowDesc);
            if (overflow) {
                LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "overflow: " + overflowDesc);
            }
            degradeDesc = TrafficMonitor.getInstance(this.context).getDegradeDesc();
            degrade = !TextUtils.isEmpty(degradeDesc);
            if (degrade) {
                LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "degrade: " + degradeDesc);
                DataflowModel.obtain(DataflowID.SAMPLE_STATS, "degrade", 0L, 0L, degradeDesc).report();
            } else if (overflow) {
                DataflowModel.obtain(DataflowID.SAMPLE_STATS, "overflow", 0L, 0L, overflowDesc).report();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        } finally {
            // Recorded whether or not the queries above threw.
            TrafficMonitor.getInstance(context).recordState("analysisTraficPower.normal");
        }
            
        // 处理功耗的统计逻辑
        float consumeBatteryLevel = -1;
        // -1 in these values means not measured. They are only filled in when the matching data is
        // available.
        int consumeBatteryIndex = -1;
        float consumeBatteryLevelReal = -1;
        String batteryDesc = null;
        String highestDrain = null;
        long highestDrainPower = -1;
        String currTimespan = "";
        String deviceReboot = "";
        long prevTopDrainPower = -1;
        String prevTimespanDesc = "";
        boolean samePrevTopDrain = false;
        long deltaPower = -1;
        String deltaTimeStr = "";
        String deltaElapsed = "";
        String deltaUptime = "";
        try {
            // Also samples CPU stacks and may send the power broadcast, as a side effect of
            // collecting.
            PowerUsageInfo powerInfo = collectPowerUsage(this.context);
            consumeBatteryIndex = powerInfo.batteryIndex;
            consumeBatteryLevelReal = powerInfo.batteryLevel;
            // consumeBatteryLevel starts as the real level and may be replaced by -1 below.
            // consumeBatteryLevelReal always keeps the measured value.
            consumeBatteryLevel = consumeBatteryLevelReal;
            if (powerInfo.topSipper != null) {
                batteryDesc = "cpuTime--" + powerInfo.topSipper.cpuTime + 
                        "|wakelockTime--" + powerInfo.topSipper.wakeLockTime + 
                        "|wifiscanningTime--" + powerInfo.topSipper.wifiScanningTime + 
                        "|sensorTime--" + powerInfo.topSipper.sensorTime + 
                        "|drainDetail--" + powerInfo.topSipper.drainType;
            }
            //取得耗电top信息
            BatterySipper topUsage = powerInfo.topSipper;
            // The flags are OR-ed into the shared manager's degradeFlags and are never cleared in
            // this method, so flags set by earlier runs remain.
            PowerDegradeManager powerWorker = PowerDegradeManager.getInstance(this.context);
            if (topUsage != null) {
                // Heavy Wi-Fi scanning requests the broadcast action only when the level is at
                // least 30, the scanning time reaches minDelay, and totalPower is at least 50000.
                if (consumeBatteryLevelReal >= 30.0f && topUsage.wifiScanningTime >= PowerDegradeManager.minDelay
                        && topUsage.totalPower >= 50000.0) {
                    powerWorker.degradeFlags |= PowerDegradeManager.FLAG_SEND_BROADCAST;
                }
                if (consumeBatteryLevelReal >= 30.0f && topUsage.sensorTime >= PowerDegradeManager.degradeIntervalMs) {
                    // Long sensor use at level 30 or more requests killing the main process and
                    // runs a sensor diagnosis. A sensor dump broadcast is also sent when the
                    // wallet process is alive.
                    powerWorker.degradeFlags |= PowerDegradeManager.FLAG_KILL_MAIN_PROCESS;
                    new SensorDiagnosis();
                    SensorDiagnosis.diagnose();
                    
                    // dump sensor info, 条件是钱包进程在运行
                    boolean isWalletProcessLive = LoggingUtil.isWalletProcessRuning(powerWorker.context);
                    if (isWalletProcessLive) {
                        Intent sensorIntent = new Intent("monitor.action.dump.sensor");
                        try {
                            sensorIntent.setPackage(powerWorker.context.getPackageName());
                        } catch (Throwable e) {
                        }
                        powerWorker.context.sendBroadcast(sensorIntent);
                    } else {
                        LoggerFactory.getTraceLogger().info(PowerDegradeManager.TAG, " Wallet process in not runnning.");
                    }
                }
                if (consumeBatteryLevelReal >= 20.0f && topUsage.cpuTime >= TimeUnit.MINUTES.toMillis(30)) {
                    // CPU time of at least 30 minutes needs only a level of 20.
                    powerWorker.degradeFlags |= PowerDegradeManager.FLAG_KILL_MAIN_PROCESS;
                }
                // Any non-zero flag, including one left from an earlier run, is logged and written
                // as a footprint together with the current top consumer.
                if (powerWorker.degradeFlags > 0) {
                    String pDesc = "degradeActionFlag is " + powerWorker.degradeFlags + " caused by " + topUsage;
                    LoggerFactory.getTraceLogger().warn(PowerDegradeManager.TAG, pDesc);
                    LoggerFactory.getMonitorLogger().footprint(PowerDegradeManager.TAG, pDesc, null, null, null, null);
                }
            }
            
            if (topUsage != null) {
                // 各项消耗都较低时不计入电量消耗
                if (topUsage.totalPower < 100000.0 && topUsage.sensorTime < 700000L
                        && topUsage.wifiScanningTime < 1000000L) {
                    // -1 excludes this report from battery-level consideration, so the later
                    // checks that need a level above 10 all fail.
                    consumeBatteryLevel = -1;
                }
                //记录耗时长的单一功耗行为主体
                if (consumeBatteryLevel > 10.0f && topUsage.cpuTime > TimeUnit.MINUTES.toMillis(20) && !threadDumped) {
                    // Dumps threads only if the CPU-ratio check above has not already done so.
                    new ThreadDumpHelper(this.context).dumpThreads(false);
                    threadDumped = true;
                }
            }

            //取得top功耗信息
            if (powerInfo.topSipper != null) {
                highestDrain = powerInfo.topSipper.name;
            }
            highestDrainPower = -1;
            if (powerInfo.topSipper != null) {
                // The fractional part of totalPower is dropped.
                highestDrainPower = (long) powerInfo.topSipper.totalPower;
            }
            
            //计算top功耗伴随
            long highestDrainTimespan = -1;
            if (powerInfo.topSipper != null) {
                highestDrainTimespan = powerInfo.topSipper.usageTime; 
            }
            // Despite its name, this holds wall-clock time, and it is persisted as
            // topDrainElapsed.
            long elapsedRealtime = System.currentTimeMillis();
            long uptimeMillis = SystemClock.uptimeMillis(); 
            SharedPreferences.Editor edit = MonitorSPCache.getInstance().edit();
            // With no top consumer, all stored values are reset to zero. The next report's delta
            // requires each previous value to be above 0, so no delta is computed across this gap.
            if (TextUtils.isEmpty(highestDrain)) {
                edit.putString("topDrainName", "");//空字符串代表没有上一个了
                edit.putLong("topDrainPower", 0);
                edit.putLong("topDrainTimespan", 0);
                edit.putLong("topDrainElapsed", 0);
                edit.putLong("topDrainUptime", 0);
                edit.commit();
            } else {
                // The previous values must be read before the editor below overwrites them.
                String previousName = MonitorSPCache.getInstance().getString("topDrainName", "");
                prevTopDrainPower = MonitorSPCache.getInstance().getLong("topDrainPower", 0);
                long prevTopDrainTimespan = MonitorSPCache.getInstance().getLong("topDrainTimespan", 0);
                long prevTopDrainElapsed = MonitorSPCache.getInstance().getLong("topDrainElapsed", 0);
                long prevTopDrainUptime = MonitorSPCache.getInstance().getLong("topDrainUptime", 0);
                
                edit.putString("topDrainName", highestDrain);
                edit.putLong("topDrainPower", highestDrainPower);
                edit.putLong("topDrainTimespan", highestDrainTimespan);
                edit.putLong("topDrainElapsed", elapsedRealtime);
                edit.putLong("topDrainUptime", uptimeMillis);
                edit.commit();
                
                // Chooses which delta is reported as deltaStandard. uptimeMillis restarts at boot,
                // so after a recent reboot the wall-clock delta is used instead.
                boolean rebootRecently = MonitorFactory.getTimestampInfo().isDeviceRebootRecently();
                BatteryModel sampleModel = null;
                boolean sameName = highestDrain.equals(previousName);
                long deltaTime = -1;
                long deltaElapsedTime = -1;
                long deltaUptimeTime = -1;
                //算出差值
                if (sameName && prevTopDrainPower > 0 && prevTopDrainTimespan > 0 && prevTopDrainElapsed > 0 && prevTopDrainUptime > 0) {
                    // Deltas are computed only when the same consumer is on top again and every
                    // stored value is positive. Example: stored power 800 and current power 1000
                    // give a deltaPower of 200.
                    samePrevTopDrain = true;
                    deltaPower = highestDrainPower - prevTopDrainPower;
                    deltaTime = highestDrainTimespan - prevTopDrainTimespan;
                    deltaElapsedTime = elapsedRealtime - prevTopDrainElapsed;
                    deltaUptimeTime = uptimeMillis - prevTopDrainUptime;
                    
                    // 耗电较高时附带长时间耗电的告警信息
                    if (consumeBatteryLevel > 10.0f) {
                        // A long-running warning event replaces the plain sample only when the
                        // consumption level is above 10.
                        sampleModel = BatteryModel.obtain(BatteryID.STATISTIC, 0L, null);
                        sampleModel.power = highestDrainPower;
                        long deltaStandard;
                        if (rebootRecently) {
                            deviceReboot = "1";
                            deltaStandard = deltaElapsedTime;
                        } else {
                            deviceReboot = "0";
                            deltaStandard = deltaUptimeTime;
                        }
                        sampleModel.putParam("warnName", "longTimeCost");
                        sampleModel.putParam("warnVal", highestDrain);
                        sampleModel.putParam("deltaTimespan", String.valueOf(deltaTime));
                        sampleModel.putParam("deltaStandard", String.valueOf(deltaStandard));
                    }
                }
                if (sampleModel == null) {
                    // Otherwise a plain sample event is used, carrying the consumer name.
                    sampleModel = BatteryModel.obtain(BatteryID.SAMPLE_STATS, 0L, highestDrain);
                    sampleModel.power = highestDrainPower;
                }
                // Both event kinds get the same level and description parameters.
                sampleModel.putParam("cpuLevel", String.valueOf(cpuBatteryLevel));
                sampleModel.putParam("batteryIndex", String.valueOf(consumeBatteryIndex));
                sampleModel.putParam("batteryLevel", String.valueOf(consumeBatteryLevel));
                sampleModel.putParam("realLevel", String.valueOf(consumeBatteryLevelReal));
                sampleModel.putParam("batteryDesc", batteryDesc);
                    
                //格式化时间戳便于查看
                currTimespan = LoggingUtil.formatTimespanToHHmmssSSS(highestDrainTimespan);
                //填充参数
                sampleModel.putParam("deviceReboot", deviceReboot);
                // The same formatted values are kept in locals for reuse in the Performance entry
                // below.
                sampleModel.putParam("currPower", String.valueOf(highestDrainPower));
                sampleModel.putParam("currTimespan", currTimespan);
                if (samePrevTopDrain) {
                    prevTimespanDesc = LoggingUtil.formatTimespanToHHmmssSSS(prevTopDrainTimespan);
                    deltaTimeStr = LoggingUtil.formatTimespanToHHmmssSSS(deltaTime);
                    deltaElapsed = LoggingUtil.formatTimespanToHHmmssSSS(deltaElapsedTime);
                    deltaUptime  = LoggingUtil.formatTimespanToHHmmssSSS(deltaUptimeTime);
                    sampleModel.putParam("prevPower", String.valueOf(prevTopDrainPower));
                    sampleModel.putParam("prevTimespan", prevTimespanDesc);
                    sampleModel.putParam("deltaPower", String.valueOf(deltaPower));
                    sampleModel.putParam("deltaTimespanS", deltaTimeStr);
                    sampleModel.putParam("deltaElapsed", deltaElapsed);
                    sampleModel.putParam("deltaUptime", deltaUptime);
                }
                // Only reached when a top consumer exists. The Performance entry below is built
                // whether or not this ran.
                sampleModel.report();
                
                // cpu持续高耗电时dump线程堆栈
                if (consumeBatteryLevel > 10.0f && "cpu".equals(highestDrain) && !threadDumped) {
                    // Dumps only when the top consumer is named cpu and no dump has happened in
                    // this report.
                    new ThreadDumpHelper(this.context).dumpThreads(false);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", e);
        }
        
        // Zero hours, meaning less than one, skips the check.
        if (trafficInterval > 0) {
            //流量超过按小时规定的阈值，那么需要增加一条流量超标事件，单位为K
            if (totalDownloadSize / 1000 > (TrafficMonitor.getInstance(this.context).downloadThreshold * trafficInterval)
                    || totalUploadSize / 1000 > (TrafficMonitor.getInstance(this.context).uploadThreshold * trafficInterval)
                    || (totalDownloadSize + totalUploadSize) / 1000 > (TrafficMonitor.getInstance(this.context).totalThreshold * trafficInterval)) {
                // Compares kilobytes against a per-hour threshold times the hours. Example: a
                // download threshold of 5000 over 3 hours allows 15000 K, so 20,000,000 bytes
                // (20000 K) triggers the event. overflow becomes true here even when a degrade
                // state was already found.
                overflow = true;
                DataflowModel.obtain(DataflowID.SAMPLE_STATS, "total_overflow", totalUploadSize, totalDownloadSize,
                        "interval:" + trafficInterval).report();
            }
        }
        
        // 上报流量功耗数据
        Performance powerEntry = new Performance();
        powerEntry.setSubType("TrafficPowerReport");

        // Null build fields become unknown and the rest are lowercased, so the values reported are
        // consistent.
        String phoneBrand = Build.BRAND;
        if (phoneBrand == null) {
            phoneBrand = "unknown";
        } else {
            phoneBrand = phoneBrand.toLowerCase();
        }
        String auManufacturer = Build.MANUFACTURER;
        if (auManufacturer == null) {
            auManufacturer = "unknown";
        } else {
            auManufacturer = auManufacturer.toLowerCase();
        }
        
        String auDisplayId = Build.DISPLAY;
        if (auDisplayId == null) {
            auDisplayId = "unknown";
        } else {
            auDisplayId = auDisplayId.toLowerCase();
        }
        String auRomVersion = LoggerFactory.getDeviceProperty().getRomVersion();
        powerEntry.addExtParam("phoneBrand", phoneBrand);
        powerEntry.addExtParam("manufacturer", auManufacturer);
        powerEntry.addExtParam("displayId", auDisplayId);
        powerEntry.addExtParam("romVersion", auRomVersion);
        powerEntry.addExtParam("cpuTemp", Integer.toString(MonitorUtils.getCpuTemperature()));
            
        powerEntry.addExtParam("startTime", Long.toString(startTime));
        powerEntry.addExtParam("endTime", Long.toString(endTime));
        powerEntry.addExtParam("startTimeS", startTimeS); // yyyy-MM-dd HH:mm:ss:SSS
        powerEntry.addExtParam("endTimeS", endTimeS); // yyyy-MM-dd HH:mm:ss:SSS
        powerEntry.addExtParam("wifiUploadSize", Long.toString(wifiUploadSize));
        powerEntry.addExtParam("wifiDownloadSize", Long.toString(wifiDownloadSize));
        powerEntry.addExtParam("mobileUploadSize", Long.toString(mobileUploadSize));
        powerEntry.addExtParam("mobileDownloadSize", Long.toString(mobileDownloadSize));
        powerEntry.addExtParam("totalUploadSize", Long.toString(totalUploadSize));
        powerEntry.addExtParam("totalDownloadSize", Long.toString(totalDownloadSize));
        powerEntry.addExtParam("trafficInterval", Long.toString(trafficInterval));
        powerEntry.addExtParam("totalSize", Long.toString(totalDownloadSize + totalUploadSize));
        powerEntry.addExtParam("cpuBatteryLevel", Float.toString(cpuBatteryLevel));
        powerEntry.addExtParam("consumeBatteryIndex", Integer.toString(consumeBatteryIndex));
        powerEntry.addExtParam("consumeBatteryLevel", Float.toString(consumeBatteryLevel));
        powerEntry.addExtParam("consumeBatteryLevelReal", Float.toString(consumeBatteryLevelReal));
        powerEntry.addExtParam("batteryDesc", batteryDesc);
        powerEntry.addExtParam("highestDrain", highestDrain);
        powerEntry.addExtParam("highestDrainPower", Long.toString(highestDrainPower));
        powerEntry.addExtParam("trafficReport", Boolean.toString(TrafficPowerReport));
        powerEntry.addExtParam("trafficReportDesc", report);
        powerEntry.addExtParam("trafficOverflow", Boolean.toString(overflow));
        powerEntry.addExtParam("trafficOverflowDesc", overflowDesc);
        powerEntry.addExtParam("trafficDegrade", Boolean.toString(degrade));
        powerEntry.addExtParam("trafficDegradeDesc", degradeDesc);
        if (!TextUtils.isEmpty(highestDrain)) {
            powerEntry.addExtParam("deviceReboot", deviceReboot);
            powerEntry.addExtParam("currTimespan", currTimespan);
            if (samePrevTopDrain) {
                powerEntry.addExtParam("prevPower", String.valueOf(prevTopDrainPower));
                powerEntry.addExtParam("prevTimespan", prevTimespanDesc);
                powerEntry.addExtParam("deltaPower", String.valueOf(deltaPower));
                powerEntry.addExtParam("deltaTimeStr", deltaTimeStr);
                powerEntry.addExtParam("deltaElapsed", deltaElapsed);
                powerEntry.addExtParam("deltaUptime", deltaUptime);
            }
        }
        
        //拿取第三方的cyclical数据
        try {
            // interval is the time since the previous report, passed to each provider. A value
            // that is not a Bundle throws ClassCastException, which skips the remaining entries.
            Map<?, ?> extraCyclicalFlows = CyclicalReportDispatcher.onCyclicalReport(this.context, interval);
            if (extraCyclicalFlows != null && extraCyclicalFlows.size() > 0) {
                for (Map.Entry<?, ?> entry : extraCyclicalFlows.entrySet()) {
                    addBundleToPerformance(powerEntry, (Bundle) entry.getValue());
                }
            }
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "obtain by onCyclicalReport (push)");
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "obtain by onCyclicalReport (push)", th);
        }
        
        //通过与主进程交互的AIDL接口取得外接数据
        try {
            // Fetched over the connection to the main process. This must happen before the
            // disconnect below.
            List<?> extraCyclicalFlows = ClientMonitorAgent.getAPMAgent().obtainExtraUsages(interval);
            if (extraCyclicalFlows != null && extraCyclicalFlows.size() > 0) {
                for (Object entry : extraCyclicalFlows) {
                    addBundleToPerformance(powerEntry, (Bundle) entry);
                }
            }
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "obtain by obtainExtraUsages (main)");
        } catch (Throwable th) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "obtain by obtainExtraUsages (main)", th);
        }
        
        //断开与主进程的AIDL连接
        try {
            // Disconnects even when fetching failed, so the connection does not stay open after
            // the report.
            ClientMonitorAgent.getAPMAgent().disconnect();
            LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "disconnect AIDL with main process");
        } catch (Throwable tr) {
            LoggerFactory.getTraceLogger().error("TrafficPowerSipper", "disconnect AIDL with main process", tr);
        }
            
        // Logged after every source has been merged, so the entry holds all the parameters.
        LoggerFactory.getMonitorLogger().performance(PerformanceID.MONITORPOINT_PERFORMANCE, powerEntry);
        
        // 即时上传统计结果
        LoggerFactory.getLogContext().flush(LogCategory.CATEGORY_PERFORMANCE, false);
        LoggerFactory.getLogContext().uploadAfterSync(LogCategory.CATEGORY_PERFORMANCE);
        
        // Collects pedometer data for this cycle, then resets it so the next report starts fresh.
        PedometerMonitor.collect();
        PedometerMonitor.reset();
        
        TrafficPowerHandler.getInstance();
        TrafficPowerHandler.flushAndUploadLogs();
            
        StringBuilder trafficTagInfo = new StringBuilder("TrafficPowerReport");
        // Writes the full parameter set to the trace log as well, for local inspection.
        LoggingUtil.fillBufferWithParams(trafficTagInfo, powerEntry.getExtPramas(), null);
        LoggerFactory.getTraceLogger().info("TrafficPowerSipper", trafficTagInfo.toString());
        LoggerFactory.getTraceLogger().info("TrafficPowerSipper", "TrafficPowerReport, all end.");
    }
    
    // /proc/<pid>/stat 的读取格式，输出 minflt、majflt、utime、stime 四项
    private static final int[] procStatFormat = new int[]{
        32, 544, 32, 32, 32, 32, 32, 32, 32, 8224, 32, 8224, 32, 8224, 8224
    };

}
