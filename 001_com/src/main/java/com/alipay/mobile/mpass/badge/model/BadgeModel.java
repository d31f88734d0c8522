/*
 * Keeps badge counts in two stores, both keyed by badge path: a concurrent in-memory map of local
 * entries, and a per-user SharedPreferences file of remote entries holding deflateToMsg strings.
 * Each mutating method changes one store and then calls rebuildWidgetInfos, which recomputes from
 * both stores the widget-id map that getWidgetInfoByWidgetId reads. Remote operations do nothing
 * until bindUserId has attached a preferences file, and clean detaches it. A badge path is a
 * comma-separated list of widget ids, and each id in it is credited with the entry's style and
 * total.
 */
package com.alipay.mobile.mpass.badge.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.mpass.badge.ui.WidgetInfo;
import com.alipay.mobile.mpass.badge.util.CommonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * badge data model<br>
 */
public class BadgeModel {

    /**
     * widgetId to widgetInfo
     */
    private Map<String, WidgetInfo> widgetInfos = null;

    /**
     * local badge information
     */
    private Map<String, BadgeInfo> badgeInfos = new ConcurrentHashMap<String, BadgeInfo>();

    /**
     * remote badge information
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * rebuild widget information 
     */
    private void rebuildWidgetInfos() {
        // The map is replaced rather than cleared, so every call starts from zero and sums the
        // counts of both stores afresh. Invalid entries contribute nothing.
        widgetInfos = new ConcurrentHashMap<String, WidgetInfo>();

        // build the message structure for widget use from local
        for (String key : badgeInfos.keySet()) {
            BadgeInfo badgeInfo = badgeInfos.get(key);
            if (badgeInfo == null || !badgeInfo.isValid()) {
                continue;
            }

            // Every segment of the path is credited, not just the last one: path "home,tab" with
            // style "num" and total 3 credits both "home" and "tab". A later entry that shares a
            // widget id goes through addMsgCount instead of putMsgCount.
            String widgetIds[] = key.split(",");
            for (String widgetId : widgetIds) {
                WidgetInfo widgetInfo = widgetInfos.get(widgetId);
                if (widgetInfo != null) {
                    widgetInfo.addMsgCount(badgeInfo.getStyle(), badgeInfo.getTotalBadgeNumber());
                } else {
                    widgetInfo = new WidgetInfo();
                    widgetInfo.putMsgCount(badgeInfo.getStyle(), badgeInfo.getTotalBadgeNumber());
                    widgetInfos.put(widgetId, widgetInfo);
                }
            }
        }

        // build the message structure for widget use from remote
        if (sharedPreferences != null) {
            Map<String, ?> badgePathToBadgeInfoStr = sharedPreferences.getAll();
            for (String badgePath : badgePathToBadgeInfoStr.keySet()) {
                String badgeInfoStr = null;
                // A value stored under a non-String type makes getString throw ClassCastException.
                // Such a key is logged and skipped, and the rebuild carries on.
                try {
                    badgeInfoStr = sharedPreferences.getString(badgePath, null);
                } catch (ClassCastException e) {
                	LoggerFactory.getTraceLogger().error("BadgeModel", e);
                    continue;
                }

                BadgeInfo badgeInfo = new BadgeInfo().inflateFromMsg(badgeInfoStr);
                // The serialized string carries no path, so the preference key is set as the path
                // before isValid checks it.
                badgeInfo.setBadgePath(badgePath);
                if (!badgeInfo.isValid()) {
                    continue;
                }

                String widgetIds[] = badgePath.split(",");
                for (String widgetId : widgetIds) {
                    WidgetInfo widgetInfo = widgetInfos.get(widgetId);
                    if (widgetInfo != null) {
                        widgetInfo.addMsgCount(badgeInfo.getStyle(), badgeInfo.getTotalBadgeNumber());
                    } else {
                        widgetInfo = new WidgetInfo();
                        widgetInfo.putMsgCount(badgeInfo.getStyle(), badgeInfo.getTotalBadgeNumber());
                        widgetInfos.put(widgetId, widgetInfo);
                    }
                }
            }
        }
    }

    /**
     * bind user id
     */
    public void bindUserId(Context context, String aliuserId) {
        // An empty id leaves any previously bound file and widget map untouched. Otherwise each
        // user gets a separate file named from the id.
        if (!TextUtils.isEmpty(aliuserId)) {
            String sfName = "badgeInfo" + aliuserId;

            this.sharedPreferences = context.getSharedPreferences(sfName, Context.MODE_PRIVATE);

            // rebuild the message structure for widget use from remote
            rebuildWidgetInfos();
        }
    }

    /**
     * After this call, remote operations return early until bindUserId is called again, and
     * getWidgetInfoByWidgetId returns null for every id.
     */
    public void clean() {
        badgeInfos.clear();
        sharedPreferences = null;
        if (widgetInfos != null) {
            widgetInfos.clear();
        }
    }

    /**
     * delete remote badge information
     */
    public void deleteRemoteBadgeInfo(List<BadgeInfo> badgeInfos) {
        if (sharedPreferences == null || badgeInfos == null) {
            return;
        }

        for (BadgeInfo badgeInfo : badgeInfos) {
            if (badgeInfo != null && !TextUtils.isEmpty(badgeInfo.getBadgePath())) {
                String badgeInfoStr = sharedPreferences.getString(badgeInfo.getBadgePath(), null);
                if (badgeInfoStr != null) {
                    BadgeInfo badgeInfoOld = new BadgeInfo().inflateFromMsg(badgeInfoStr);
                    badgeInfoOld.setBadgePath(badgeInfo.getBadgePath());
                    badgeInfoOld.setPersistentBadgeNumber(badgeInfo.getPersistentBadgeNumber());
                    badgeInfoOld.setStyle(badgeInfo.getStyle());
                    // The argument overwrites the persistent count and style, while the temporary
                    // count is reduced. A stored t=5 minus t=3 keeps t=2; minus t=7 clamps to 0,
                    // and with persistent 0 the key is then removed.
                    badgeInfoOld.setTemporaryBadgeNumber(badgeInfoOld.getTemporaryBadgeNumber() - badgeInfo.getTemporaryBadgeNumber());

                    if (badgeInfoOld.getTemporaryBadgeNumber() < 0) {
                        badgeInfoOld.setTemporaryBadgeNumber(0);
                    }

                    if (badgeInfoOld.getTemporaryBadgeNumber() > 0 || badgeInfoOld.getPersistentBadgeNumber() > 0) {
                        sharedPreferences.edit().putString(badgeInfo.getBadgePath(), badgeInfoOld.deflateToMsg()).apply();
                    } else {
                        sharedPreferences.edit().remove(badgeInfo.getBadgePath()).apply();
                    }

                    CommonUtil.v("BadgeModel", "deleteRemoteBadgeInfo:" + badgeInfoOld);
                }
            }
        }

        // rebuild the message structure for widget use from remote
        rebuildWidgetInfos();
    }

    /**
     * drop badge information by widget id
     */
    public void dropBadgeInfoByWidgetId(String widgetId, List<String> stickyIds, boolean needCancelWidgetNotification) {
        // Local and remote entries are matched the same way. An entry is dropped when widgetId is
        // the last segment of its path, or any segment when needCancelWidgetNotification is true.
        // For path "home,tab,item" and widgetId "tab", only the second case drops it.
        if (TextUtils.isEmpty(widgetId)) {
            return;
        }

        Iterator<String> it = badgeInfos.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String widgetIds[] = key.split(",");
            for (int i = 0; i < widgetIds.length; i++) {
                if (widgetId.equals(widgetIds[i]) && (i == (widgetIds.length - 1) || needCancelWidgetNotification)) {
                    CommonUtil.v("BadgeModel", "dropBadgeInfoByWidgetIdLocal" + widgetId);
                    // Removing through the iterator is supported on the concurrent map's key set
                    // and deletes the map entry.
                    it.remove();
                    break;
                }
            }
        }

        if (sharedPreferences != null) {
            Iterator<?> it2 = sharedPreferences.getAll().keySet().iterator();
            while (it2.hasNext()) {
                String key = it2.next().toString();
                String widgetIds[] = key.split(",");
                for (int i = 0; i < widgetIds.length; i++) {
                    if (widgetId.equals(widgetIds[i]) && (i == (widgetIds.length - 1) || needCancelWidgetNotification)) {
                        BadgeInfo badgeInfo = new BadgeInfo();
                        badgeInfo.inflateFromMsg(sharedPreferences.getString(key, ""));
                        // A remote entry with a persistent count reports the path's last segment
                        // in stickyIds before it is removed, so stickyIds must be non-null
                        // whenever such an entry matches.
                        if (badgeInfo.getPersistentBadgeNumber() > 0) {
                            stickyIds.add(widgetIds[widgetIds.length - 1]);
                        }

                        CommonUtil.v("BadgeModel", "dropBadgeInfoByWidgetIdRemote" + widgetId);
                        sharedPreferences.edit().remove(key).apply();
                        break;
                    }
                }
            }
        }

        // rebuild the message structure for widget use from remote
        rebuildWidgetInfos();
    }

    /**
     * get badge information by badge path
     */
    public BadgeInfo getBadgeInfoByBadgePath(String badgePath) {
        // For a non-empty path the result is always a new object, with zero counts and null style
        // when neither store holds the path. It never aliases the stored local entry.
        if (TextUtils.isEmpty(badgePath)) {
            return null;
        }

        BadgeInfo badgeInfo = badgeInfos.get(badgePath);
        // copy a new badge information
        BadgeInfo ret = new BadgeInfo(badgeInfo);

        // merge remote badge information
        String badgeInfoStr = sharedPreferences != null ? sharedPreferences.getString(badgePath, null) : null;
        if (badgeInfoStr != null) {
            BadgeInfo badgeInfoOld = new BadgeInfo().inflateFromMsg(badgeInfoStr);
            badgeInfoOld.setBadgePath(badgePath);

            // When a remote entry exists, its style replaces the local one and both counts are
            // summed. Local t=1 plus remote t=2 and p=1 gives t=3, p=1.
            ret.setStyle(badgeInfoOld.getStyle());
            ret.setPersistentBadgeNumber(ret.getPersistentBadgeNumber() + badgeInfoOld.getPersistentBadgeNumber());
            ret.setTemporaryBadgeNumber(ret.getTemporaryBadgeNumber() + badgeInfoOld.getTemporaryBadgeNumber());
        }
        return ret;
    }

    /**
     * get widget information by widget id
     */
    public WidgetInfo getWidgetInfoByWidgetId(String widgetId) {
        // Returns null before the first rebuild, for a null id, or for an id that no valid entry
        // credits.
        return (widgetInfos != null && widgetId != null ? widgetInfos.get(widgetId) : null);
    }

    /**
     * insert local badge information
     */
    public void insertLocalBadgeInfo(List<BadgeInfo> badgeList) {
        // A null or empty list returns without rebuilding. Entries without a path are skipped.
        if (badgeList != null && !badgeList.isEmpty()) {
            for (BadgeInfo badgeInfo : badgeList) {
                if (badgeInfo == null || TextUtils.isEmpty(badgeInfo.getBadgePath())) {
                    continue;
                }
                BadgeInfo info = badgeInfos.get(badgeInfo.getBadgePath());

                // An existing entry is updated in place: the persistent count and style are
                // replaced, and temporary counts accumulate, so two inserts of t=2 yield t=4.
                if (info != null) {
                    info.setBadgePath(badgeInfo.getBadgePath());
                    info.setPersistentBadgeNumber(badgeInfo.getPersistentBadgeNumber());
                    info.setStyle(badgeInfo.getStyle());
                    info.setTemporaryBadgeNumber(info.getTemporaryBadgeNumber() + badgeInfo.getTemporaryBadgeNumber());

                    CommonUtil.v("BadgeModel", "updateLocalBadgeInfo:" + info);
                } else {
                    // A copy is stored, so later changes to the caller's object do not reach the
                    // map.
                    badgeInfos.put(badgeInfo.getBadgePath(), new BadgeInfo(badgeInfo));

                    CommonUtil.v("BadgeModel", "addLocalBadgeInfo:" + badgeInfo);
                }
            }

            // rebuild the message structure for widget use from remote
            rebuildWidgetInfos();
        }
    }

    /**
     * insert remote badge information
     */
    public void insertRemoteBadgeInfo(List<BadgeInfo> badgeInfos) {
        if (sharedPreferences == null || badgeInfos == null) {
            return;
        }

        for (BadgeInfo badgeInfo : badgeInfos) {
            if (badgeInfo == null || TextUtils.isEmpty(badgeInfo.getBadgePath())) {
                continue;
            }
            // Merging works as in insertLocalBadgeInfo. An existing stored entry keeps a running
            // temporary total, while its persistent count and style come from the argument. A new
            // path is written as given, without a validity check.
            String badgeInfoStr = sharedPreferences.getString(badgeInfo.getBadgePath(), null);

            BadgeInfo badgeInfoOld = null;
            if (badgeInfoStr != null) {
                badgeInfoOld = new BadgeInfo().inflateFromMsg(badgeInfoStr);
                badgeInfoOld.setBadgePath(badgeInfo.getBadgePath());
                badgeInfoOld.setPersistentBadgeNumber(badgeInfo.getPersistentBadgeNumber());
                badgeInfoOld.setStyle(badgeInfo.getStyle());

                badgeInfoOld.setTemporaryBadgeNumber(badgeInfoOld.getTemporaryBadgeNumber() + badgeInfo.getTemporaryBadgeNumber());

                sharedPreferences.edit().putString(badgeInfo.getBadgePath(), badgeInfoOld.deflateToMsg()).apply();

                CommonUtil.v("BadgeModel", "updateRemoteBadgeInfo:" + badgeInfoOld);
            } else {
                sharedPreferences.edit().putString(badgeInfo.getBadgePath(), badgeInfo.deflateToMsg()).apply();

                CommonUtil.v("BadgeModel", "addRemoteBadgeInfo:" + badgeInfo);
            }
        }

        // rebuild the message structure for widget use from remote
        rebuildWidgetInfos();
    }

    /**
     * update remote badge information
     */
    public void upateRemoteBadgeInfo(List<BadgeInfo> badgeInfos) {
        CommonUtil.v("BadgeModel", "upateRemoteBadgeInfo: start");
        if (sharedPreferences == null || badgeInfos == null || badgeInfos.isEmpty()) {
            CommonUtil.w("BadgeModel", "upateRemoteBadgeInfo: params is invalid");
            return;
        }

        for (BadgeInfo badgeInfo : badgeInfos) {
            if (badgeInfo == null) {
                continue;
            }

            // Unlike insertRemoteBadgeInfo, this method overwrites stored values outright instead
            // of accumulating temporary counts.
            String badgePath = badgeInfo.getBadgePath();
            String oldBadgeInfoStr = sharedPreferences.getString(badgePath, null);
            String newBadgeInfoStr =  (new BadgeInfo(badgePath, badgeInfo.getPersistentBadgeNumber(), badgeInfo.getTemporaryBadgeNumber(), badgeInfo.getStyle())).deflateToMsg();

            if (oldBadgeInfoStr != null) {
                // A stored entry is removed when the new values are invalid, for example both
                // counts 0 or an empty style. An invalid entry for a path not yet stored is not
                // written.
                if (badgeInfo.isValid()) {
                    CommonUtil.v("BadgeModel", "upateRemoteBadgeInfo: update badeInfo path=" + badgePath + "; old=[" + oldBadgeInfoStr + "]; new=["+newBadgeInfoStr+"]");
                    sharedPreferences.edit().putString(badgePath, newBadgeInfoStr).apply();
                } else {
                    CommonUtil.v("BadgeModel", "upateRemoteBadgeInfo: delete invalid badeInfo path=" + badgePath + "; badeInfo=["+newBadgeInfoStr+"]");
                    sharedPreferences.edit().remove(badgePath).apply();
                }
            } else if (badgeInfo.isValid()) {
                CommonUtil.v("BadgeModel", "upateRemoteBadgeInfo: insert badeInfo path=" + badgePath + "; badeInfo=["+newBadgeInfoStr+"]");
                sharedPreferences.edit().putString(badgePath, newBadgeInfoStr).apply();
            }
        }

        // rebuild the message structure for widget use from remote
        rebuildWidgetInfos();
    }

}
