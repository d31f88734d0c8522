/*
 * Learns at which half-hours of the day the app's UI gets launched and decides whether now is a
 * good moment to start a background service ahead of use. The static entry points send a broadcast
 * limited to this package with a trigger extra. The nested WorkerReceiver handles it on the lazily
 * built singleton, which either counts a launch into a rolling table of four weeks by 48 slots or
 * runs the protection check. The table, its start day, the last protection time and a short
 * history of protection times live in one SharedPreferences file. Entry methods synchronize on the
 * singleton, and the check reloads from storage once the in-memory copy is more than an hour old.
 */
package com.alipay.mobile.quinox.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * class to do preboot logic, preboot will be done when the hour data is so some level bigger then other hours;
 * data will be collected when app UILauncher launched.
 */

public class ProcessUtil {

    private static final String TAG = "ProcessUtil";

    /**
     * Separator between stored history timestamps.
     */
    private static final String SPLIT_NORM = ",";
    /**
     * Separates the four week rows in the serialized table, while SPLIT_HH separates the 48 counts
     * within a row.
     */
    private static final String SPLIT_WEEKS = ";";
    private static final String SPLIT_HH = ",";

    /**
     * Preference keys, all in the SP_NAME file; the last-boot key is written on its own by
     * isFirstTimeSinceBoot.
     */
    private static final String KEY_RECORD_START_DAY = "kRecordStartDate";
    private static final String KEY_MAP = "kRecordMap";
    private static final String KEY_PROTECT_TIME = "kProtectTime";
    private static final String KEY_HIS_PROTECT_TIMES = "kHisProTimes";
    private static final String KEY_LAST_BOOT_TIME = "kLastBootTime";

    /**
     * Table shape is four weeks of 48 half-hour slots, so 28 days pass before the oldest week is
     * dropped.
     */
    private static final int MAX_WEEKS = 4;
    private static final int MAX_DAYS_PW = 7;
    private static final int MAX_HHS = 48;
    /**
     * The protection history keeps at most this many timestamps.
     */
    private static final int MAX_HIS_LIST_SIZE = 5;

    private static final String SP_NAME = "ProcUtil.sp";
    /**
     * The action is matched by WorkerReceiver, and the trigger extra's value chooses between
     * counting a launch and running the check.
     */
    private static final String BROAD_ACTION = "com.alipay.android.phone.PROCESS_UTIL";
    private static final String BROAD_TRIG = "trig";
    private static final String TRIG_RECORD_UI_LAUNCH = "uiLaunch";
    private static final String TRIG_CHECK_PROTECT = "checkProtect";

    /**
     * Day index (epoch millis divided by one day) of the first day of week row 0; it moves forward
     * by 7 each time the window slides.
     */
    private long mRecordStartDay;
    /**
     * Launch counts indexed as [week][half-hour slot]; row 3 is the newest week.
     */
    private int[][] mRecordMap = new int[MAX_WEEKS][MAX_HHS];
    /**
     * Save the time when we do protection before.
     */
    private long mLastDoProtectionTime;
    /**
     * Save the times we did in History times.
     */
    private List<Long> mHistoryDoProtectTimes;

    /**
     * Last time we updated data from storage.
     */
    private long mLastUpdateFromStorageTime = 0;

    /**
     * Boot-time estimate in ms from the previous check; -1 means it has not yet been read from
     * preferences.
     */
    private long mLastBootTime = -1;

    private static ProcessUtil sInstance;

    /**
     * These defaults are replaced by stored values when the stored table is valid; otherwise
     * updateDataFromStorage resets and persists them.
     */
    private ProcessUtil(Context context) {
        mRecordStartDay = getCurrentDay(System.currentTimeMillis());
        mLastDoProtectionTime = 0;
        mHistoryDoProtectTimes = new ArrayList<>();
        updateDataFromStorage(context);
    }

    /**
     * Builds the single instance lazily with double-checked locking; once built, the context given
     * on later calls plays no part in construction.
     */
    static ProcessUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProcessUtil.class) {
                if (sInstance == null) {
                    sInstance = new ProcessUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Used to record when app started.
     */
    public static void recordUILaunch(Context context) {
        // Only broadcasts; the counting itself happens when WorkerReceiver calls
        // recordUILaunchInner. Any failure is logged and swallowed.
        try {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(BROAD_ACTION);
            intent.putExtra(BROAD_TRIG, TRIG_RECORD_UI_LAUNCH);
            context.sendBroadcast(intent);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
    }

    /**
     * Used to try to do some protection.
     * @param context current app context.
     */
    public static void protectMainProcess(Context context) {
        // Only broadcasts; WorkerReceiver runs shouldDoProtect and starts the service when it
        // returns true.
        try {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(BROAD_ACTION);
            intent.putExtra(BROAD_TRIG, TRIG_CHECK_PROTECT);
            context.sendBroadcast(intent);
        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().warn(TAG, t);
        }
    }

    /**
     * Counts one launch in the current week row and half-hour slot, sliding the four-week window
     * first when needed, then persists the table.
     */
    final void recordUILaunchInner(Context context) {
        synchronized (this) {
            final long millis = System.currentTimeMillis();
            final long currentDay = getCurrentDay(millis);
            final int currentHalfHour = getCurrentHH(millis);
            // dayDiff is the number of days since the window start; the rows cover days 0-6, 7-13,
            // 14-20 and 21-27.
            long dayDiff = currentDay - mRecordStartDay;
            // Each pass drops the oldest week: rows 1-3 move to 0-2, row 3 becomes empty and the
            // start moves 7 days forward. Example: start day 100 and today 130 give dayDiff 30;
            // one pass makes the start 107 and dayDiff 23, so the launch lands in week 3. A long
            // gap loops until dayDiff is below 28, which can clear every row.
            while (dayDiff >= (MAX_WEEKS * 7)) {
                LoggerFactory.getTraceLogger().info(TAG, "record is full " + (MAX_WEEKS * 7) + " days, switch weeks.");
                // copy weeks some data. copy to start week.
                for (int i = 0; i < 3; i ++) {
                    System.arraycopy(mRecordMap[i + 1], 0, mRecordMap[i], 0, MAX_HHS);
                }
                mRecordMap[3] = new int[MAX_HHS];
                mRecordStartDay += (7);
                dayDiff -= (7);
            }

            int currentWeek = (int) (dayDiff / 7);
            // A negative week only happens when today is before the start day. The count is then
            // skipped, and the updateStorage call below reloads or resets the state because it
            // fails validation.
            if (currentWeek < 0 || currentWeek > 3) {
                LoggerFactory.getTraceLogger().info(TAG, "recordUILaunchInner but currentWeek wrong:" + currentWeek);
            } else if (currentHalfHour < 0 || currentHalfHour > 47) {
                LoggerFactory.getTraceLogger().info(TAG, "recordUILaunchInner but currentHalfHour wrong:" + currentHalfHour);
            } else {
                mRecordMap[currentWeek][currentHalfHour]++;
            }
            updateStorage(context);
        }
    }

    /**
     * A true result from the slot check is recorded in memory and storage, so later calls in the
     * same slot or day return false. The first-since-boot path returns true without recording
     * anything.
     */
    final boolean shouldDoProtect(Context context) {
        synchronized (this) {
            // This check comes first, so after a detected reboot the answer is true whatever the
            // table holds.
            if (isFirstTimeSinceBoot(context)) {
                return true;
            }
            final long millis = System.currentTimeMillis();
            // if update from storage size since last 1h, update again.
            if (Math.abs(millis - mLastUpdateFromStorageTime) > TimeUnit.HOURS.toMillis(1)) {
                LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect update data form storage 1h from last.");
                updateDataFromStorage(context);
            }

            // An invalid table, such as one whose start day lies in the future after a clock
            // change, is reset and no protection is done this time.
            if (!isRecordValid(mRecordMap, mRecordStartDay)) {
                LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect but record not valid.");
                updateDataFromStorage(context);
                return false;
            }

            // Sums each slot over the four weeks, giving 48 entries keyed 0-47 in ascending key
            // order.
            final TreeMap<Integer, Integer> treeMap = new TreeMap<>();
            for (int[] week : mRecordMap) {
                int hhIndex = 0;
                for (int hhCount : week) {
                    if (treeMap.containsKey(hhIndex)) {
                        int currentCnt = treeMap.get(hhIndex);
                        treeMap.put(hhIndex, currentCnt + hhCount);
                    } else {
                        treeMap.put(hhIndex, hhCount);
                    }
                    hhIndex++;
                }
            }

            // sort half hours by visit count, most visited first
            List<Map.Entry<Integer, Integer>> in = new ArrayList<>(treeMap.entrySet());
            // Sorts by total count, highest first. Collections.sort is stable, so among equal
            // counts the earlier slot stays ahead.
            Collections.sort(in, new Comparator<Map.Entry<Integer, Integer>>() {
                @Override
                public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });

            // Equal highest and lowest totals mean every slot has the same count (for example all
            // zero on a fresh table), so no slot stands out.
            if (in.get(0).getValue().equals(in.get(in.size() - 1).getValue())) {
                LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect but record is useless.");
                return false;
            }

            final int currentHourInt = getCurrentHH(millis);
            final long currentDay = getCurrentDay(millis);
            // Blocks a second protection in the same day and slot as the last one; with
            // mLastDoProtectionTime at 0 the comparison is against day 0, slot 0.
            if (currentDay == getCurrentDay(mLastDoProtectionTime) && getCurrentHH(mLastDoProtectionTime) == currentHourInt) {
                LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect but already done in this section.");
                return false;
            }

            // Any stored protection time that falls on today's day index blocks another protection
            // today.
            if (protectMoreThan1TimesToday()) {
                LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect but already done 3 times today.");
                return false;
            }

            // if we are check fail, cancel preboot work this time.
            for (int i = 0; i <= 0; i++) {
                if (in.get(i).getKey() == currentHourInt && in.get(i).getValue() > 0) {
                    LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect and check success.");
                    mLastDoProtectionTime = System.currentTimeMillis();
                    mHistoryDoProtectTimes.add(mLastDoProtectionTime);
                    int listSize = mHistoryDoProtectTimes.size();
                    // Keeps only the newest five entries by copying the tail; six entries, for
                    // example, keep indices 1-5.
                    if (listSize > MAX_HIS_LIST_SIZE) {
                        List<Long> newList = new ArrayList<>();
                        for (int j = listSize - MAX_HIS_LIST_SIZE; j < listSize; j++) {
                            newList.add(mHistoryDoProtectTimes.get(j));
                        }
                        mHistoryDoProtectTimes.clear();
                        mHistoryDoProtectTimes.addAll(newList);
                    }

                    // Persists before returning so that the protection time and the history
                    // survive a process restart.
                    updateStorage(context);
                    return true;
                }
            }
            LoggerFactory.getTraceLogger().info(TAG, "shouldDoProtect but check fail.");
        }
        return false;
    }

    /**
     * Loads the table and start day, and takes the last protection time and history only when the
     * stored table is valid. Otherwise it resets everything to an empty table that starts today
     * and writes that back. A missing start day defaults to today.
     */
    private void updateDataFromStorage(Context context) {
        synchronized (this) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, 0);
            String mapString = sharedPreferences.getString(KEY_MAP, "");
            int[][] tempMap = convertRecordMapFromString(mapString);
            long tempStartDate = sharedPreferences.getLong(KEY_RECORD_START_DAY, getCurrentDay(System.currentTimeMillis()));

            if (isRecordValid(tempMap, tempStartDate)) {
                mRecordMap = tempMap;
                mLastDoProtectionTime = sharedPreferences.getLong(KEY_PROTECT_TIME, 0);
                mRecordStartDay = tempStartDate;
                String hisString = sharedPreferences.getString(KEY_HIS_PROTECT_TIMES, "");
                mHistoryDoProtectTimes = convertStringToList(hisString);
                LoggerFactory.getTraceLogger().info(TAG, "updateDataFromStorage success.");
            } else {
                LoggerFactory.getTraceLogger().info(TAG, "recordNotValid while updateDataFromStorage, do reset.");
                mRecordMap = new int[4][48];
                mRecordStartDay = getCurrentDay(System.currentTimeMillis());
                mLastDoProtectionTime = 0L;
                mHistoryDoProtectTimes = new ArrayList<>();
                // The fresh state passes this check, so it is written; the guard also stops
                // updateStorage and this method from calling each other in a loop.
                if (isRecordValid(mRecordMap, mRecordStartDay)) {
                    updateStorage(context);
                }
            }
            // Sets the reload time that the one-hour refresh in shouldDoProtect compares against.
            mLastUpdateFromStorageTime = System.currentTimeMillis();
        }
    }

    /**
     * Serializes the table as four ';'-separated rows of 48 ','-separated counts and saves it with
     * the other fields in one apply(). An invalid table is never written; the stored copy is
     * reloaded or reset instead. All callers hold the instance lock.
     */
    private void updateStorage(Context context) {
        if (isRecordValid(mRecordMap, mRecordStartDay)) {
            StringBuilder sb = new StringBuilder(128);
            for (int i = 0; i < mRecordMap.length; i++) {
                int[] week = mRecordMap[i];
                for (int j = 0; j < week.length; j++) {
                    sb.append(week[j]);
                    if (j < (week.length - 1)) {
                        sb.append(SPLIT_HH);
                    }
                }
                if (i < (mRecordMap.length - 1)) {
                    sb.append(SPLIT_WEEKS);
                }
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, 0);
            SharedPreferences.Editor editorTemp = sharedPreferences.edit();
            editorTemp.putString(KEY_MAP, sb.toString());
            editorTemp.putLong(KEY_RECORD_START_DAY, mRecordStartDay);
            editorTemp.putLong(KEY_PROTECT_TIME, mLastDoProtectionTime);
            String hisString = convertListToString(mHistoryDoProtectTimes);
            editorTemp.putString(KEY_HIS_PROTECT_TIMES, hisString);
            editorTemp.apply();
            mLastUpdateFromStorageTime = System.currentTimeMillis();
            LoggerFactory.getTraceLogger().info(TAG, "updateStorage success.");
        } else {
            LoggerFactory.getTraceLogger().info(TAG, "isRecordValid check fail while updateStorage, do updateDataFromStorage now.");
            updateDataFromStorage(context);
        }
    }

    /**
     * Parses the format that updateStorage writes into a new 4x48 array. It returns null on an
     * empty string, a wrong row or slot count, an empty cell or a non-integer. String.split drops
     * trailing empty strings, so a row that ends in ',' yields fewer than 48 parts and fails the
     * count check.
     */
    private int[][] convertRecordMapFromString(String mapString) {
        if (!TextUtils.isEmpty(mapString)) {
            String[] weeksStrings = mapString.split(SPLIT_WEEKS);
            if (weeksStrings.length != 4) {
                LoggerFactory.getTraceLogger().info(TAG, "convertRecordMapFromString fail, weeks not fit.");
                return null;
            }
            int[][] mapDert = new int[4][48];
            for (int i = 0; i < weeksStrings.length; i ++) {
                String weeksString = weeksStrings[i];
                String[] hhStrings = weeksString.split(SPLIT_HH);
                if (hhStrings.length != 48) {
                    LoggerFactory.getTraceLogger().info(TAG, "convertRecordMapFromString fail, hhs not fit.");
                    return null;
                }
                for (int j = 0; j < hhStrings.length; j++) {
                    String curHh = hhStrings[j];
                    int parsedHh;
                    if (TextUtils.isEmpty(curHh)) {
                        LoggerFactory.getTraceLogger().info(TAG, "convertRecordMapFromString fail, hh not fit.");
                        return null;
                    } else {
                        try {
                            parsedHh = Integer.parseInt(curHh);
                        } catch (Throwable t) {
                            LoggerFactory.getTraceLogger().info(TAG, "convertRecordMapFromString fail, hh not int.");
                            LoggerFactory.getTraceLogger().warn(TAG, t);
                            return null;
                        }
                    }
                    mapDert[i][j] = parsedHh;
                }
            }
            return mapDert;
        }
        LoggerFactory.getTraceLogger().info(TAG, "convertRecordMapFromString fail, param isEmpty.");
        return null;
    }

    /**
     * Valid means not null, a start day that is not after today, exactly 4 rows, and each row
     * non-null with 48 slots. The counts themselves are not checked.
     */
    private boolean isRecordValid(int[][] mapToCheck, long recordStartDay) {
        if (mapToCheck == null) {
            LoggerFactory.getTraceLogger().info(TAG, "isRecordValid check fail, mapToCheck is null.");
            return false;
        }

        final long currentDay = getCurrentDay(System.currentTimeMillis());
        if (currentDay < recordStartDay) {
            LoggerFactory.getTraceLogger().info(TAG, "isRecordValid check fail, recordStartDay is in future.");
            return false;
        }

        if (mapToCheck.length != 4) {
            LoggerFactory.getTraceLogger().info(TAG, "isRecordValid check fail, mapToCheck got less weeks.");
            return false;
        }

        for (int[] days : mapToCheck) {
            if (days == null) {
                LoggerFactory.getTraceLogger().info(TAG, "isRecordValid check fail, mapToCheck got empty week hhs.");
                return false;
            }
            if (days.length != 48) {
                LoggerFactory.getTraceLogger().info(TAG, "isRecordValid check fail, mapToCheck got wrong weeks hhs.");
                return false;
            }
        }

        return true;
    }

    /**
     * Whole days since the epoch, so day boundaries fall at UTC midnight rather than local
     * midnight.
     */
    private long getCurrentDay(long timeInMills) {
        return timeInMills / TimeUnit.DAYS.toMillis(1);
    }

    /**
     * Half-hour slot 0-47 within that UTC day. For example, 3,660,000 ms into a day divided by
     * 1,800,000 gives slot 2.
     */
    private int getCurrentHH(long timeInMills) {
        return ((int) ((timeInMills - getCurrentDay(timeInMills) * TimeUnit.DAYS.toMillis(1))/ (TimeUnit.MINUTES.toMillis(30))));
    }

    /**
     * Joins the non-null times with ','; a null or empty list gives "".
     */
    private String convertListToString(List<Long> l) {
        StringBuilder sbAll = new StringBuilder();
        if (l != null && l.size() > 0) {
            boolean first = true;
            for (Long time : l) {
                if (time != null) {
                    try {
                        if (!first) {
                            sbAll.append(SPLIT_NORM);
                        }
                        sbAll.append(time.longValue());
                        first = false;
                    } catch (Throwable t) {
                        LoggerFactory.getTraceLogger().warn(TAG, t);
                    }
                }
            }
        }
        return sbAll.toString();
    }

    /**
     * Splits on ',' and skips any part that fails to parse, so a damaged entry drops only itself.
     */
    private List<Long> convertStringToList(String toParse) {
        List<Long> result = new ArrayList<>();
        if (!TextUtils.isEmpty(toParse)) {
            String[] parts = toParse.split(SPLIT_NORM);
            for (String s : parts) {
                try {
                    result.add(Long.parseLong(s));
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn(TAG, t);
                }
            }
        }
        return result;
    }

    /**
     * Returns true once at least one stored protection time falls on today's day index; a null or
     * empty history gives false.
     */
    private boolean protectMoreThan1TimesToday() {
        if (mHistoryDoProtectTimes != null && mHistoryDoProtectTimes.size() > 0) {
            long currentDay = getCurrentDay(System.currentTimeMillis());
            long cnt = 0;
            for (Long time : mHistoryDoProtectTimes) {
                long d;
                try {
                    d =  getCurrentDay(time);
                } catch (Throwable t) {
                    LoggerFactory.getTraceLogger().warn(TAG, t);
                    continue;
                }
                if (d == currentDay) {
                    cnt++;
                }
            }
            if (cnt >= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates the boot moment as wall clock minus elapsed realtime and compares it with the
     * value the previous call saved. The current estimate is rounded down to a 3-minute boundary,
     * so small drift within one boot does not count as a new boot. Example: a saved value of
     * 1,000,000 and a current one of 1,000,050 round to 900,000, which is not greater, so the
     * result is false. On the very first call the default is the current estimate, so the result
     * is false.
     */
    private boolean isFirstTimeSinceBoot(Context context) {
        final long currBootTimeOrigin = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        final long currBootTime = currBootTimeOrigin / TimeUnit.MINUTES.toMillis(3);
        final long intervalInMs = TimeUnit.MINUTES.toMillis(3);
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, 0);
        if (mLastBootTime < 0) {
            mLastBootTime = sharedPreferences.getLong(KEY_LAST_BOOT_TIME, currBootTimeOrigin);
        }
        boolean isFirstTime = currBootTime * intervalInMs > mLastBootTime;
        LoggerFactory.getTraceLogger().info(TAG, "isFirstTimeSinceBoot:" + isFirstTime + " mLastBootTime:" + mLastBootTime + " currBootTimeOrigin:" + currBootTimeOrigin);
        // Each call saves the unrounded estimate as the baseline for the next one.
        mLastBootTime = currBootTimeOrigin;
        sharedPreferences.edit().putLong(KEY_LAST_BOOT_TIME, mLastBootTime).apply();
        return isFirstTime;
    }

    /**
     * Runs the broadcast work on the singleton and logs how long it took; other actions or trigger
     * values are ignored, and failures are logged rather than rethrown.
     */
    public static class WorkerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && BROAD_ACTION.equals(intent.getAction())) {
                String trig = intent.getStringExtra(BROAD_TRIG);
                if (TRIG_RECORD_UI_LAUNCH.equals(trig)) {
                    try {
                        long start = SystemClock.elapsedRealtime();
                        ProcessUtil.getInstance(context).recordUILaunchInner(context);
                        long end = SystemClock.elapsedRealtime();
                        LoggerFactory.getTraceLogger().debug(TAG, "TRIG_RECORD_UI_LAUNCH costs:" + (end - start));
                    } catch (Throwable t) {
                        LoggerFactory.getTraceLogger().warn(TAG, t);
                    }
                } else if (TRIG_CHECK_PROTECT.equals(trig)) {
                    try {
                        long start = SystemClock.elapsedRealtime();
                        if (ProcessUtil.getInstance(context).shouldDoProtect(context)) {
                            Intent serviceIntent = new Intent();
                            // Starts the launcher service by class name through the application
                            // context.
                            serviceIntent.setClassName(context.getApplicationContext(), "com.alipay.android.launcher.service.LauncherService");
                            context.getApplicationContext().startService(serviceIntent);
                        }
                        long end = SystemClock.elapsedRealtime();
                        LoggerFactory.getTraceLogger().debug(TAG, "TRIG_CHECK_PROTECT costs:" + (end - start));
                    } catch (Throwable t) {
                        LoggerFactory.getTraceLogger().warn(TAG, t);
                    }
                }
            }
        }
    }
}
