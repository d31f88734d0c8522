package com.alipay.mobile.android.main.publichome.dao.impl;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alipay.mobile.android.main.publichome.dao.FollowAccountInfoDao;
import com.alipay.mobile.android.main.publichome.dbhelper.PublicHomeBaseHelper;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The follow store in publicHome.db: FollowAccountBaseInfo (what the account is) and
 * FollowAccountShowInfo (how it shows in the lists) of each user, both keyed by userId +
 * followObjectId; a FollowAccountShowModel joins the two. Loaded by DaoHelper.
 */
public class FollowAccountInfoDaoImpl implements FollowAccountInfoDao {
    private static final String TAG = "FollowAccountInfoDaoImpl";

    /** Pinned first (last pinned first), then by latest message time. */
    private static final Comparator<FollowAccountShowModel> ORDER = new Comparator<FollowAccountShowModel>() {
        @Override
        public int compare(FollowAccountShowModel l, FollowAccountShowModel r) {
            if (l.top != r.top) {
                return l.top ? -1 : 1;
            }
            if (l.top && l.topOperateTime != r.topOperateTime) {
                return l.topOperateTime > r.topOperateTime ? -1 : 1;
            }
            return l.latestMsgTime > r.latestMsgTime ? -1 : (l.latestMsgTime < r.latestMsgTime ? 1 : 0);
        }
    };

    private Dao<FollowAccountBaseInfo, Integer> baseDao() {
        return PublicHomeBaseHelper.getInstance().getFollowAccountInfoDao();
    }

    private Dao<FollowAccountShowInfo, Integer> showDao() {
        return PublicHomeBaseHelper.getInstance().getFollowAccountShowInfoDao();
    }

    private List<FollowAccountBaseInfo> baseInfos(String userId) throws SQLException {
        return baseDao().queryForEq("userId", userId);
    }

    private static boolean isSubscription(FollowAccountBaseInfo base) {
        return SUBSCRIPTION_TAG.equals(base.bizType);
    }

    private static FollowAccountShowModel join(FollowAccountBaseInfo base, FollowAccountShowInfo show) {
        FollowAccountShowModel m = new FollowAccountShowModel();
        m.userId = base.userId;
        m.followObjectId = base.followObjectId;
        m.followType = base.followType;
        m.name = base.name;
        m.avatar = base.avatar;
        m.gmtFollowTime = base.gmtFollowTime;
        m.gotoAppUri = base.gotoAppUri;
        m.msgNoteType = base.msgNoteType;
        m.publicBizType = base.publicBizType;
        m.isFollow = base.isFollow;
        m.topType = base.topType;
        m.pluginType = base.pluginType;
        m.bizType = base.bizType;
        m.disturb = base.disturb;
        m.vip = base.vip;
        m.userVip = base.userVip;
        m.lastOperateTime = show.lastOperateTime;
        m.top = show.top;
        m.topOperateTime = show.topOperateTime;
        m.latestMsg = show.latestMsg;
        m.latestMsgThridAccount = show.latestMsgThridAccount;
        m.latestMsgTime = show.latestMsgTime;
        m.unReadMsgCount = show.unReadMsgCount;
        return m;
    }

    /** The joined models of the user whose base info passes the show location. */
    private List<FollowAccountShowModel> models(String userId, int showLocation) throws SQLException {
        Map<String, FollowAccountShowInfo> shows = new HashMap<String, FollowAccountShowInfo>();
        for (FollowAccountShowInfo show : showDao().queryForEq("userId", userId)) {
            shows.put(show.followObjectId, show);
        }
        List<FollowAccountShowModel> list = new ArrayList<FollowAccountShowModel>();
        for (FollowAccountBaseInfo base : baseInfos(userId)) {
            FollowAccountShowInfo show = shows.get(base.followObjectId);
            if (show == null) {
                continue;
            }
            boolean in;
            switch (showLocation) {
                case SHOW_LOCATION_PPLIST:
                    in = !isSubscription(base);
                    break;
                case SHOW_LOCATION_SUBSCRIBE_LIST:
                    in = isSubscription(base);
                    break;
                case SHOW_LOCATION_FRIEND_TAB:
                    in = "1".equals(base.vip);
                    break;
                default:
                    in = true;
            }
            if (in) {
                list.add(join(base, show));
            }
        }
        Collections.sort(list, ORDER);
        return list;
    }

    @Override
    public void initFollowAccountShowInfos(String userId, List<FollowAccountShowInfo> followAccountShowInfos) {
        try {
            for (FollowAccountShowInfo info : followAccountShowInfos) {
                showDao().createOrUpdate(info);
            }
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /** Drops the user's show rows that have no summary; true when some were dropped. */
    @Override
    public boolean handleNoSummaryShowInfo(String userId, SQLiteDatabase db) {
        int count = db.delete("followaccountshowinfo", "userId=? and (latestMsg is null or latestMsg='')", new String[]{userId});
        return count > 0;
    }

    @Override
    public long getFollowCount(String userId) {
        long count = 0;
        try {
            for (FollowAccountBaseInfo base : baseInfos(userId)) {
                if ("1".equals(base.isFollow)) {
                    count++;
                }
            }
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return count;
    }

    @Override
    public long getFollowCountExcludeSinaNews(String userId) {
        long count = 0;
        try {
            for (FollowAccountBaseInfo base : baseInfos(userId)) {
                if ("1".equals(base.isFollow) && !"sina_news".equals(base.pluginType)) {
                    count++;
                }
            }
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return count;
    }

    @Override
    public void setTop(String userId, String accountId, long operateTime) {
        FollowAccountShowInfo show = getFollowAccountShowInfo(userId, accountId);
        if (show != null) {
            show.top = true;
            show.topOperateTime = operateTime;
            updateFollowAccountShowInfo(userId, show);
        }
    }

    @Override
    public void setVipStatus(String userId, String accountId, boolean isVip) {
        FollowAccountBaseInfo base = getFollowAccountBaseInfo(userId, accountId);
        if (base != null) {
            base.vip = isVip ? "1" : "0";
            saveFollowBaseAccountInfo(userId, base);
        }
    }

    @Override
    public void updateDisturb(String userId, String tag, boolean disturb) {
        FollowAccountBaseInfo base = getFollowAccountBaseInfo(userId, tag);
        if (base != null) {
            base.disturb = disturb;
            saveFollowBaseAccountInfo(userId, base);
        }
    }

    @Override
    public void calcelTop(String userId, String accountId) {
        FollowAccountShowInfo show = getFollowAccountShowInfo(userId, accountId);
        if (show != null) {
            show.top = false;
            show.topOperateTime = System.currentTimeMillis();
            updateFollowAccountShowInfo(userId, show);
        }
    }

    @Override
    public int deleteFollowAccountBaseInfo(String userId, String accountId) {
        FollowAccountBaseInfo base = getFollowAccountBaseInfo(userId, accountId);
        try {
            return base == null ? 0 : baseDao().delete(base);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return 0;
        }
    }

    @Override
    public int deleteFollowAccountShowInfo(String userId, String accountId) {
        FollowAccountShowInfo show = getFollowAccountShowInfo(userId, accountId);
        try {
            return show == null ? 0 : showDao().delete(show);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return 0;
        }
    }

    /** Callers pass the user id as first argument. */
    @Override
    public void updateFollowAccountShowInfo(String actionType, FollowAccountShowInfo updateInfo) {
        try {
            updateInfo.id = updateInfo.userId + updateInfo.followObjectId;
            showDao().createOrUpdate(updateInfo);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    /** Callers pass the user id as first argument. */
    @Override
    public void saveFollowBaseAccountInfo(String actionType, FollowAccountBaseInfo followAccountBaseInfo) {
        try {
            followAccountBaseInfo.id = followAccountBaseInfo.userId + followAccountBaseInfo.followObjectId;
            baseDao().createOrUpdate(followAccountBaseInfo);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
    }

    @Override
    public long getFollowAccountShowModelCount(String userId, int showLocation) {
        return getFollowAccountShowModels(userId, showLocation).size();
    }

    @Override
    public List<FollowAccountShowModel> getFollowAccountShowModels(String userId, int showLocation) {
        try {
            return models(userId, showLocation);
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return new ArrayList<FollowAccountShowModel>();
        }
    }

    /**
     * Unread count of the merged entry (the subscriptions for the subscription tag, else the other
     * accounts), vip accounts left out as they show on their own: accounts with disturb on count
     * as dots, the others by number. disturb 0 or 1 counts only accounts with that flag.
     */
    @Override
    public UnreadCount calculateUnreadMsgCount(String userId, int disturb, String tag) {
        UnreadCount count = new UnreadCount();
        boolean subscription = SUBSCRIPTION_TAG.equals(tag);
        for (FollowAccountShowModel m : getFollowAccountShowModels(userId,
                subscription ? SHOW_LOCATION_SUBSCRIBE_LIST : SHOW_LOCATION_PPLIST)) {
            if ("1".equals(m.vip) || (disturb == 0 && m.disturb) || (disturb == 1 && !m.disturb)) {
                continue;
            }
            if (m.disturb) {
                count.dotCount += m.unReadMsgCount;
            } else {
                count.numberCount += m.unReadMsgCount;
            }
        }
        return count;
    }

    @Override
    public UnreadCount calculateUnreadMsgCount(String userId, String subscriptionTag) {
        return calculateUnreadMsgCount(userId, -1, subscriptionTag);
    }

    /** The account of the merged entry (see calculateUnreadMsgCount) with the latest message. */
    @Override
    public FollowAccountShowModel getLatestFollowAccountShowModel(String userId, int disturb, String followType) {
        FollowAccountShowModel latest = null;
        boolean subscription = SUBSCRIPTION_TAG.equals(followType);
        for (FollowAccountShowModel m : getFollowAccountShowModels(userId,
                subscription ? SHOW_LOCATION_SUBSCRIBE_LIST : SHOW_LOCATION_PPLIST)) {
            if ("1".equals(m.vip) || TextUtils.isEmpty(m.latestMsg) || (disturb == 1 && !m.disturb)) {
                continue;
            }
            if (latest == null || m.latestMsgTime > latest.latestMsgTime) {
                latest = m;
            }
        }
        return latest;
    }

    @Override
    public void updateUnreadMsgCount(String userId, String objectId, int unReadCount) {
        FollowAccountShowInfo show = getFollowAccountShowInfo(userId, objectId);
        if (show != null) {
            show.unReadMsgCount = unReadCount;
            updateFollowAccountShowInfo(userId, show);
        }
    }

    @Override
    public void updateThirdPartyLastMsg(String userId, String accountId, long latestOperateTime, String lastMsg) {
        FollowAccountShowInfo show = getFollowAccountShowInfo(userId, accountId);
        if (show != null) {
            show.latestMsgThridAccount = lastMsg;
            show.lastOperateTime = latestOperateTime;
            updateFollowAccountShowInfo(userId, show);
        }
    }

    /** disturb 0 or 1 gives only the accounts with that flag, any other value all. */
    @Override
    public List<FollowAccountBaseInfo> getFollowAccountBaseInfos(String userId, int disturb) {
        List<FollowAccountBaseInfo> list = new ArrayList<FollowAccountBaseInfo>();
        try {
            for (FollowAccountBaseInfo base : baseInfos(userId)) {
                if ((disturb == 0 && base.disturb) || (disturb == 1 && !base.disturb)) {
                    continue;
                }
                list.add(base);
            }
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return list;
    }

    @Override
    public long getSubcribeFollowCount(String userId) {
        return getFollowAccountShowModels(userId, SHOW_LOCATION_SUBSCRIBE_LIST).size();
    }

    @Override
    public FollowAccountBaseInfo getFollowAccountBaseInfo(String userId, String followAccountId) {
        try {
            return baseDao().queryBuilder().where().eq("id", userId + followAccountId).queryForFirst();
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return null;
        }
    }

    @Override
    public FollowAccountShowInfo getFollowAccountShowInfo(String userId, String followAccountId) {
        try {
            return showDao().queryBuilder().where().eq("id", userId + followAccountId).queryForFirst();
        } catch (SQLException e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
            return null;
        }
    }

    @Override
    public FollowAccountShowModel getFollowAccountShowModel(String userId, String objectId) {
        FollowAccountBaseInfo base = getFollowAccountBaseInfo(userId, objectId);
        FollowAccountShowInfo show = getFollowAccountShowInfo(userId, objectId);
        return base == null || show == null ? null : join(base, show);
    }
}
