/*
 * Detects bursts of process restarts and limits how often they are reported, keeping short
 * colon-separated lists of millisecond timestamps, newest first, in the private
 * "framework_preferences" store. init must run first: it keeps the application context and tells
 * the main process from the ":push" process. For the main process it checks ten seconds later, and
 * only if the UI has not been flagged as started; for the push process it checks at once on a new
 * thread. Each check puts the current time in front with parseTimes, saves the five newest with
 * joinTimes, and reports when the fifth-newest start is under 60 minutes old. A separate saved
 * time limits the report itself to once per hour, and the synchronized blocks share this
 * instance's lock.
 */
package com.alipay.mobile.quinox.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.quinox.asynctask.AsyncTaskExecutor;
import com.alipay.mobile.quinox.utils.MonitorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 极短时间内（1小时，5次启动事件）连续重启记录
 */
public class AnomalousRestartProcessor {

    public static final String TAG = AnomalousRestartProcessor.class.getSimpleName();

    private static AnomalousRestartProcessor instance;

    /**
     * Joins the first size entries with ':' between them and no trailing separator; since lists
     * are newest first, this keeps the newest ones, e.g. [50, 40, 30] with size 2 gives "50:40". A
     * null or empty list gives an empty string.
     */
    private static String joinTimes(final List times, int size) {
        if (times == null || times.isEmpty()) {
            return "";
        }
        size = Math.min(times.size(), size);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                sb.append(times.get(i));
            } else {
                sb.append(times.get(i)).append(":");
            }
        }
        return sb.toString();
    }

    /**
     * Builds a list with nowTimes at index 0, followed by the stored values in their saved order,
     * so a string kept newest first stays newest first. Empty pieces and values that don't parse
     * as long are skipped, e.g. "30::x:10" with now 40 gives [40, 30, 10]. The result always holds
     * at least nowTimes.
     */
    private static List parseTimes(String timesStr, long nowTimes) {
        List times = new ArrayList<>();
        times.add(nowTimes);
        if (!TextUtils.isEmpty(timesStr)) {
            String[] tmp = timesStr.split(":");
            for (String t : tmp) {
                if (!TextUtils.isEmpty(t)) {
                    try {
                        long time = Long.parseLong(t);
                        times.add(time);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }
        }
        return times;
    }

    private boolean isMainProcess = true;
    private boolean isPushProcess = false;

    /**
     * Set through setUIStarted and read both when init schedules the main-process check and again
     * when that check runs.
     */
    AtomicBoolean uiStarted = new AtomicBoolean(false);
    Context context;

    /**
     * Allows a push-process report at most once per 3 600 000 ms, using the time saved under
     * "pushARLogTime"; a missing or unparseable value counts as -1, meaning no earlier report.
     * Only a true result saves currentTime, e.g. last 1000 and now 3 600 999 is 1 ms short, so it
     * returns false and keeps the old value.
     */
    final boolean shouldLogPushRestart(long currentTime) {
        boolean shouldLogAnomalousRestart = false;
        synchronized (this) {
            SharedPreferences sp = context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
            String lastLogTimeStr = sp.getString("pushARLogTime", "-1");
            long lastLogTime;
            try {
                lastLogTime = Long.parseLong(lastLogTimeStr);
            } catch (Exception e) {
                lastLogTime = -1;
            }
            if (lastLogTime != -1) {
                // 两次异常重启日志上报间隔为1小时
                if (currentTime - lastLogTime >= 3600000) {
                    shouldLogAnomalousRestart = true;
                    sp.edit().putString("pushARLogTime", String.valueOf(currentTime)).commit();
                }
            } else {
                shouldLogAnomalousRestart = true;
                sp.edit().putString("pushARLogTime", String.valueOf(currentTime)).commit();
            }
        }
        return shouldLogAnomalousRestart;
    }

    /**
     * Same hourly limit as shouldLogPushRestart, kept under its own key "mainARLogTime" so main
     * and push reports don't hold each other back.
     */
    final boolean shouldLogMainRestart(long currentTime) {
        boolean shouldLogAnomalousRestart = false;
        synchronized (this) {
            SharedPreferences sp = context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
            String lastLogTimeStr = sp.getString("mainARLogTime", "-1");
            long lastLogTime;
            try {
                lastLogTime = Long.parseLong(lastLogTimeStr);
            } catch (Exception e) {
                lastLogTime = -1;
            }
            if (lastLogTime != -1) {
                // 两次异常重启日志上报间隔为1小时
                if (currentTime - lastLogTime >= 3600000) {
                    shouldLogAnomalousRestart = true;
                    sp.edit().putString("mainARLogTime", String.valueOf(currentTime)).commit();
                }
            } else {
                shouldLogAnomalousRestart = true;
                sp.edit().putString("mainARLogTime", String.valueOf(currentTime)).commit();
            }
        }
        return shouldLogAnomalousRestart;
    }

    /**
     * Lazily creates the single shared instance; the second null check inside the class lock stops
     * two callers that race past the first check from both creating one.
     */
    public static AnomalousRestartProcessor getInstance() {
        if (instance == null) {
            synchronized (AnomalousRestartProcessor.class) {
                if (instance == null) {
                    instance = new AnomalousRestartProcessor();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any method that reads context, since context is only set here; returns this
     * for chaining.
     */
    public AnomalousRestartProcessor init(Context context, final String processName) {
        this.context = context.getApplicationContext();
        //判断是否主进程
        isMainProcess = context.getPackageName().equals(processName);
        // Only the exact name of the package plus ":push" counts as the push process; any other
        // non-main process gets no restart check.
        isPushProcess = !isMainProcess && context.getPackageName().concat(":push").equals(processName);
        if (isMainProcess) {
            //主进程,10秒后用于检查是否发生极短时间内连续重启
            if (!uiStarted.get()) {
                // 主进程UI还没启动时，进入该代码块
                AsyncTaskExecutor.getInstance().scheduleTimer(new Runnable() {
                    @Override
                    public void run() {
                        long now = System.currentTimeMillis();
                        // Checked again because the UI may have started during the ten-second
                        // delay; if so, this launch is not recorded at all.
                        if (!uiStarted.get()) {
                            SharedPreferences sp = AnomalousRestartProcessor.this.context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
                            String timesStr = sp.getString("processStartTimesMain", "");
                            List times = parseTimes(timesStr, now);
                            // The start is saved before any check and capped to the five newest
                            // times, so the stored list never holds more than five.
                            sp.edit().putString("processStartTimesMain", joinTimes(times, 5)).commit();
                            if (times != null && times.size() > 0 && times.size() >= 5) {
                                // Index 4 is the fifth-newest start, counting this one. For
                                // example, starts at minutes 0, 10, 20, 30 and 40 give 40 minutes,
                                // which is within range and leads to a report.
                                long diff = (Long) times.get(0) - (Long) times.get(4);
                                long minute = diff / (1000 * 60);
                                if (0 <= minute && minute < 60) {
                                    // 最近5次主进程启动在 60 分钟内
                                    if (shouldLogMainRestart(System.currentTimeMillis())) {
                                        MonitorLogger.footprint("ClientAnomalousRestart", "MainProcess Restart 5 Times In 60 Minutes.", null, null, null, null);
                                        MonitorLogger.flush(false);
                                    }
                                    // Cleared whether or not the hourly limit allowed a report, so
                                    // the next burst must again collect five starts.
                                    sp.edit().putString("processStartTimesMain", "").commit();
                                } else if (minute < 0) {
                                    // 启动间隔为负数，即修改过设备上的日期
                                    sp.edit().putString("processStartTimesMain", "").commit();
                                }
                            }
                        }
                    }
                }, "", 10 * 1000);
            }
        } else if (isPushProcess) {
            //推送进程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    SharedPreferences sp = AnomalousRestartProcessor.this.context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
                    String timesStr = sp.getString("processStartTimesPush", "");
                    // Same counting as the main-process timer task under "processStartTimesPush",
                    // but run at once with no UI condition.
                    List times = parseTimes(timesStr, now);
                    sp.edit().putString("processStartTimesPush", joinTimes(times, 5)).commit();
                    if (times != null && times.size() > 0 && times.size() >= 5) {
                        long diff = (Long) times.get(0) - (Long) times.get(4);
                        long minute = diff / (1000 * 60);
                        if (0 <= minute && minute < 60) {
                            if (shouldLogPushRestart(System.currentTimeMillis())) {
                                // 最近5次推送进程启动在 60 分钟内
                                MonitorLogger.footprint("ClientAnomalousRestart", "PushProcess Restart 5 Times In 60 Minutes.", null, null, null, null);
                                MonitorLogger.flush(false);
                            }
                            sp.edit().putString("processStartTimesPush", "").commit();
                        } else if (minute < 0) {
                            // 启动间隔为负数，即修改过设备上的日期
                            sp.edit().putString("processStartTimesPush", "").commit();
                        }
                    }
                }
            }).start();
        }
        return this;
    }

    public void setUIStarted(boolean uiStarted) {
        this.uiStarted.set(uiStarted);
    }

    /**
     * 判断是否上报推送进程异常信息，具有时限
     */
    public boolean shouldReportPushProcessException(long now) {
        // Allows at most two reports in any 60-minute span: with now in front, index 2 is the
        // older of the two saved report times. In minutes, saved "50:20" with now 70 gives 50, so
        // it returns false; now 81 gives 61 and returns true. A clock set back gives a negative
        // minute, which also refuses.
        boolean ret = false;
        synchronized (this) {
            SharedPreferences sp = context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
            String timesStr = sp.getString("pushProcessCrashLogTimes", "");
            List times = parseTimes(timesStr, now);
            if (times.size() <= 2) {
                ret = true;
            } else {
                long diff = (Long) times.get(0) - (Long) times.get(2);
                long minute = diff / (1000 * 60);
                if (minute < 60) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
            if (ret) {
                // Saving only allowed reports means refused attempts don't move the window
                // forward.
                sp.edit().putString("pushProcessCrashLogTimes", joinTimes(times, 2)).commit();
            }
        }
        return ret;
    }

    /**
     * 判断是否上报推送进程其它异常信息，具有时限
     */
    public boolean shouldReportPushProcessOtherException(long now) {
        // Same two-per-hour rule as shouldReportPushProcessException, tracked separately under
        // "pushProcessOtherCrashLogTimes".
        boolean ret = false;
        synchronized (this) {
            SharedPreferences sp = context.getSharedPreferences("framework_preferences", Context.MODE_PRIVATE);
            String timesStr = sp.getString("pushProcessOtherCrashLogTimes", "");
            List times = parseTimes(timesStr, now);
            if (times.size() <= 2) {
                ret = true;
            } else {
                long diff = (Long) times.get(0) - (Long) times.get(2);
                long minute = diff / (1000 * 60);
                if (minute < 60) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
            if (ret) {
                sp.edit().putString("pushProcessOtherCrashLogTimes", joinTimes(times, 2)).commit();
            }
        }
        return ret;
    }
}
