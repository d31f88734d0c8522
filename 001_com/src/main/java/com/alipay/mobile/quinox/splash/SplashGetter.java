/*
 * Picks one splash entry to show at launch. getSplasher checks a preferences flag, then reads the
 * stored entries from a database on a worker thread with a three-second wait. Each entry is
 * wrapped in a Splasher and weighted 2 or 0 by its time window and show-count limits. Zero-weight
 * entries are dropped and the highest-priority one wins; its daily count is then raised in a
 * preferences file named after its widgetId. hoverTime is shared state: it is written while
 * weighing and again for the winner, and read through getHoverTime.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.content.SharedPreferences;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.splash.SpaceObjectInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SplashGetter {
    public static final String DB_SP_EXIST_KEY = "exist";
    public static final String DB_SP_TAG = "welcome_DB_exist";
    private static final int RESULT_INVALID = 0;
    private static final int RESULT_VALID = 2;
    private static final String TAG = "SplashGetter";
    /**
     * Formats the current day into the key under which that day's show count is stored in each
     * widget's preferences file.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Written both by SyncDbTask on its worker thread and by getSpaceObjectInfos after the wait,
     * so after a timeout it holds whatever the task last stored, possibly null.
     */
    List<SpaceObjectInfoModel> dbList;
    private int hoverTime;
    Activity mContext;

    public SplashGetter(Activity context) {
        this.mContext = context;
    }

    /**
     * Returns null for an empty list. The strict greater-than keeps the earliest of a tie, so
     * priorities 5, 7, 7 pick the entry at index 1.
     */
    private Splasher checkPriority(List<Splasher> splashers) {
        if (splashers.size() <= 0) {
            return null;
        }
        Splasher maxPrioritySplasher = splashers.get(0);
        for (int i = 0; i < splashers.size(); i++) {
            if (splashers.get(i).spaceObjectInfo.priority > maxPrioritySplasher.spaceObjectInfo.priority) {
                maxPrioritySplasher = splashers.get(i);
            }
        }
        LoggerFactory.getTraceLogger().debug("welcome", "maxPrioritySplasher= " + (maxPrioritySplasher == null));
        return maxPrioritySplasher;
    }

    private List<SpaceObjectInfoModel> getSpaceObjectInfos() {
        // The read runs off the calling thread. get waits at most 3000 ms, and a timeout or any
        // other failure is swallowed so the method falls back to dbList.
        Future future = Executors.newSingleThreadExecutor().submit(new SyncDbTask(this));
        long start = System.currentTimeMillis();
        try {
            this.dbList = (List) future.get(3000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
        } catch (Exception e2) {
        }
        LoggerFactory.getTraceLogger().debug("welcome", "return list " + (System.currentTimeMillis() - start));
        return this.dbList;
    }

    /**
     * Returns 0 outside the window from gmtStart inclusive to gmtEnd exclusive, in epoch
     * milliseconds. For start 100 and end 200, a current time of 200 is already out. Inside the
     * window it defers to the show-count limits.
     */
    private int getSpaceWeight(Splasher splasher) {
        long curTime = System.currentTimeMillis();
        long startTime = splasher.spaceObjectInfo.gmtStart;
        long endTime = splasher.spaceObjectInfo.gmtEnd;
        LoggerFactory.getTraceLogger().debug("welcome", "curTime = " + curTime);
        LoggerFactory.getTraceLogger().debug("welcome", "getSpaceWeight startTime = " + startTime + " endTime = " + endTime);
        if (startTime > curTime || endTime <= curTime) {
            LoggerFactory.getTraceLogger().debug("welcome", "is out of date!");
            return 0;
        }
        LoggerFactory.getTraceLogger().debug("welcome", "getSpaceWeight curTime = " + curTime);
        return hasTimesToShow(splasher.spaceObjectInfo);
    }

    /**
     * Returns RESULT_VALID unless a nonzero limit is reached, since zero means no limit. With
     * showTimesEveryday 3 and today's count 3 the entry is invalid. With showTimesAfter 10 and all
     * stored days summing to 10 it is also invalid. As a side effect it sets hoverTime, so after a
     * pass the field holds the last in-window entry's value.
     */
    private int hasTimesToShow(SpaceObjectInfoModel spaceObjectInfo) {
        SharedPreferences sp = mContext.getSharedPreferences(spaceObjectInfo.widgetId, 0);
        Date curDate = new Date(System.currentTimeMillis());
        int showTimes = sp.getInt(dateFormat.format(curDate), 0);
        int totalTimes = totalShowCount(sp);
        LoggerFactory.getTraceLogger().info("welcome", "hasTimesToShow showTimes = " + showTimes + " widgetId = " + spaceObjectInfo.widgetId);
        hoverTime = spaceObjectInfo.hoverTime;
        LoggerFactory.getTraceLogger().debug("welcome", "hoverTime=spaceObjectInfo.hoverTime=" + hoverTime);
        int weight = RESULT_VALID;
        if (spaceObjectInfo.showTimesEveryday == 0 && spaceObjectInfo.showTimesAfter == 0) {
            return weight;
        }
        if (showTimes >= spaceObjectInfo.showTimesEveryday && spaceObjectInfo.showTimesEveryday != 0) {
            weight = RESULT_INVALID;
            LoggerFactory.getTraceLogger().debug("welcome", "weight is RESULT_INVALID showTimes is " + showTimes);
        } else if (totalTimes >= spaceObjectInfo.showTimesAfter && spaceObjectInfo.showTimesAfter != 0) {
            weight = RESULT_INVALID;
            LoggerFactory.getTraceLogger().debug("welcome", "weight is RESULT_INVALID totalTimes is " + totalTimes);
        }
        LoggerFactory.getTraceLogger().debug("welcome", "spaceObjectInfo.showTimesEveryday is " + spaceObjectInfo.showTimesEveryday);
        LoggerFactory.getTraceLogger().debug("welcome", "spaceObjectInfo.showTimesAfter is " + spaceObjectInfo.showTimesAfter);
        return weight;
    }

    /**
     * Gate for the whole lookup: without the exist flag in these preferences (the same names as
     * DB_SP_TAG and DB_SP_EXIST_KEY), no database read happens.
     */
    private boolean needGetSplasherFromDb() {
        return this.mContext.getSharedPreferences("welcome_DB_exist", 0).getBoolean("exist", false);
    }

    /**
     * Returns null when the gate is off or the read yields nothing; otherwise it returns one
     * weighted Splasher per row.
     */
    private List<Splasher> prepareSplasher() {
        if (needGetSplasherFromDb()) {
            List<SpaceObjectInfoModel> list = getSpaceObjectInfos();
            if (list == null || list.size() <= 0) {
                LoggerFactory.getTraceLogger().debug("welcome", "welcome num is null");
                return null;
            }
            List<Splasher> splashers = new ArrayList();
            for (SpaceObjectInfoModel model : list) {
                Splasher splasher = new Splasher(this);
                splasher.setSpaceObjectInfo(model);
                splasher.setWeight(getSpaceWeight(splasher));
                splashers.add(splasher);
            }
            return splashers;
        }
        LoggerFactory.getTraceLogger().debug("welcome", "!needGetSplasherFromDb");
        return null;
    }

    /**
     * Sums every value in the widget's preferences file, so each per-day count ever written adds
     * to the total checked against showTimesAfter.
     */
    private int totalShowCount(SharedPreferences sp) {
        int i = 0;
        Iterator iterator = sp.getAll().values().iterator();
        while (iterator.hasNext()) {
            i += ((Integer) iterator.next()).intValue();
        }
        return i;
    }

    public int getHoverTime() {
        return this.hoverTime;
    }

    /**
     * Uses the last path segment of hrefUrl: widgetId w1 and hrefUrl a/b/c.png give the files dir
     * plus /welcome/w1_c.png.
     */
    public String getPath(Splasher splasher) {
        String[] str = splasher.spaceObjectInfo.hrefUrl.split("/");
        return this.mContext.getFilesDir().getAbsolutePath() + "/welcome/" + splasher.spaceObjectInfo.widgetId + "_" + str[str.length - 1];
    }

    /**
     * A chosen entry that has limits gets today's count raised by one, so each call that returns
     * it counts as one showing.
     */
    public Splasher getSplasher() {
        List<Splasher> splashers = prepareSplasher();
        if (splashers != null && splashers.size() > 0) {
            Iterator iterator = splashers.iterator();
            while (iterator.hasNext()) {
                if (((Splasher) iterator.next()).weight == 0) {
                    iterator.remove();
                }
            }
            LoggerFactory.getTraceLogger().debug("welcome", "splashers size is " + splashers.size());
            Splasher splasher = checkPriority(splashers);
            if (splasher != null) {
                // Replaces the hoverTime left by weighing with the winner's own value.
                this.hoverTime = splasher.getSpaceObjectInfo().hoverTime;
            }
            try {
                if (splasher.getSpaceObjectInfo().showTimesAfter == 0 && splasher.getSpaceObjectInfo().showTimesEveryday == 0) {
                    return splasher;
                }
                SharedPreferences sp = this.mContext.getSharedPreferences(splasher.getSpaceObjectInfo().widgetId, 0);
                Date curDate = new Date(System.currentTimeMillis());
                int sharedInt = sp.getInt(dateFormat.format(curDate), 0);
                // commit writes synchronously, so the next call already sees the raised count. An
                // error while counting is logged and the winner is still returned.
                sp.edit().putInt(dateFormat.format(curDate), sharedInt + 1).commit();
                return splasher;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("welcome", e);
                return splasher;
            }
        }
        LoggerFactory.getTraceLogger().debug("welcome", "splashers size is null");
        return null;
    }

    public void setHoverTime(int hoverTime) {
        this.hoverTime = hoverTime;
    }
}
