/*
 * Declares storage operations for the service accounts a user follows, spread over two ORMLite
 * records keyed by userId + followObjectId. FollowAccountBaseInfo holds follow details and
 * settings, and FollowAccountShowInfo holds pin state, latest message and unread counts. List and
 * single lookups return FollowAccountShowModel, whose fields gather the columns of both records;
 * other reads return the records themselves, counts or UnreadCount summaries. Most methods take
 * the user ID first, while the two actionType writes take a record that carries its own userId.
 */
package com.alipay.mobile.android.main.publichome.dao;

import android.database.sqlite.SQLiteDatabase;
import com.alipay.android.hackbyte.ClassVerifier;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.android.main.publichome.dao.impl.UnreadCount;

import java.util.List;

/**
 * 服务窗dao
 */
public interface FollowAccountInfoDao {
    /**
     * Same text as the example value given for FollowAccountBaseInfo.wgtMsgId.
     */
    public final static String SUBSCRIPTION_TAG = "LIFE_SUBSCRIPTION";
    public static final int SHOW_LOCATION_PPLIST = 0;//先锋榜单
    public static final int SHOW_LOCATION_FRIEND_TAB = 1;//首页朋友tab
    public static final int SHOW_LOCATION_ALL = 2;//先锋榜单和发现tab
    /**
     * Value 3 is not among those accepted by the showLocation javadocs below, which name only 0, 1
     * and 2.
     */
    public static final int SHOW_LOCATION_SUBSCRIBE_LIST = 3;

    /**
     * Boolean.TRUE unboxes to true, so begin$sInjector returns String.class and this field holds
     * String.class once the interface is initialized.
     */
    public static final Class sInjector = begin$sInjector();

    static Class begin$sInjector() {
        Class c;
        if (Boolean.TRUE) {
            c = String.class;
        } else {
            c = ClassVerifier.class;
        }
        return c;
    }

    public void initFollowAccountShowInfos(String userId, List<FollowAccountShowInfo> followAccountShowInfos);

    /**
     * Takes the caller's SQLiteDatabase, so the caller owns that handle and it must be open when
     * this runs.
     */
    public boolean handleNoSummaryShowInfo(String userId, SQLiteDatabase db);

    public long getFollowCount(final String userId);

    /**
     * 获得除了新浪新闻服务窗的其他服务窗总数量
     *
     * @param userId
     * @return
     */
    public long getFollowCountExcludeSinaNews(String userId);

    /**
     * FollowAccountShowInfo carries the pin flag top and its time topOperateTime; calcelTop below
     * is the matching call and takes no time argument.
     */
    public void setTop(String userId, String accountId, long operateTime);

    public void setVipStatus(String userId, String accountId, boolean isVip);

    /**
     * @param userId
     * @param tag       :all, 推荐关注的服务窗, 朋友tab或先锋榜单已读服务窗
     */
    public void updateDisturb(String userId, String tag, boolean disturb);

    public void calcelTop(String userId, String accountId);

    /**
     * Base and show records are separate entity classes keyed alike, and each has its own delete:
     * this one and deleteFollowAccountShowInfo.
     */
    public int deleteFollowAccountBaseInfo(String userId, String accountId);

    public int deleteFollowAccountShowInfo(String userId, String accountId);

    public void updateFollowAccountShowInfo(String actionType, FollowAccountShowInfo updateInfo);

    public void saveFollowBaseAccountInfo(String actionType, FollowAccountBaseInfo followAccountBaseInfo);

    /**
     * 获得服务窗列表，跟用户状态无关。具体业务看showLocation
     *
     * @param userId
     * @param showLocation : must SHOW_LOCATION_PPLIST, SHOW_LOCATION_FRIEND_TAB, SHOW_LOCATION_ALL.
     * @return
     */
    public long getFollowAccountShowModelCount(String userId, int showLocation);

    /**
     * 获得服务窗列表，跟用户状态无关。具体业务看showLocation
     *
     * @param userId
     * @param showLocation : must SHOW_LOCATION_PPLIST, SHOW_LOCATION_FRIEND_TAB, SHOW_LOCATION_ALL.
     * @return
     */
    public List<FollowAccountShowModel> getFollowAccountShowModels(String userId, int showLocation);

    /**
     * disturb is an int here, while the records hold it as a boolean. A two-argument overload
     * taking a subscription tag appears further down, and Java picks between the two by argument
     * count.
     */
    public UnreadCount calculateUnreadMsgCount(String userId, int disturb, String tag);

    /**
     * 获取最新的服务窗
     *
     * @param userId
     * @param disturb
     * @param followType
     * @return
     */
    public FollowAccountShowModel getLatestFollowAccountShowModel(String userId, int disturb, String followType);

    public void updateUnreadMsgCount(String userId, String objectId, int unReadCount);

    public void updateThirdPartyLastMsg(String userId, String accountId, long latestOperateTime, String lastMsg);

    public List<FollowAccountBaseInfo> getFollowAccountBaseInfos(String userId, int disturb);

    public long getSubcribeFollowCount(String userId);

    public UnreadCount calculateUnreadMsgCount(final String userId, final String subscriptionTag);

    /**
     * Records use userId + followObjectId as their id, so one user and account pair names at most
     * one base record and one show record.
     */
    public FollowAccountBaseInfo getFollowAccountBaseInfo(String userId, String followAccountId);

    public FollowAccountShowInfo getFollowAccountShowInfo(String userId, String followAccountId);

    /**
     * 获取服务窗对象
     *
     * @param userId
     * @param objectId
     * @return
     */
    public FollowAccountShowModel getFollowAccountShowModel(String userId, String objectId);

}
