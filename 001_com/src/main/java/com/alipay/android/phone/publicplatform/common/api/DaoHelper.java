package com.alipay.android.phone.publicplatform.common.api;

import com.alipay.mobile.android.main.publichome.dao.FollowAccountInfoDao;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.life.model.dao.IBroadcastMsgDao;
import com.alipay.mobile.life.model.dao.IHomeDao;
import com.alipay.mobile.life.model.dao.ISettingDao;
import com.alipay.mobile.publicrecom.dao.PublicRecommendDao;

import java.lang.ref.WeakReference;

/**
 * DAO帮助类
 *
 */
public class DaoHelper {
    private static final String Tag = "DaoHelper";
    /**
     * Each cache starts as a WeakReference to null, so the first get() returns null and triggers
     * construction. Because the references are weak, the garbage collector may clear an instance
     * once no caller holds it, and the next call then builds a fresh one.
     */
    static WeakReference<PPChatDao> ppchatDaoReference = new WeakReference<PPChatDao>(null);
    static WeakReference<FollowAccountInfoDao> followAccountInfoDaoReference = new WeakReference<FollowAccountInfoDao>(
            null);
    static WeakReference<SearchDao> searchDaoReference = new WeakReference<SearchDao>(null);
    static WeakReference<PublicRecommendDao> publicRecommendDaoReference = new WeakReference<PublicRecommendDao>(
            null);

    static WeakReference<IHomeDao> lifeHomeDaoReference = new WeakReference<IHomeDao>(null);
    static WeakReference<IBroadcastMsgDao> broadcastMsgDaoReference = new WeakReference<IBroadcastMsgDao>(null);
    static WeakReference<ISettingDao> lifeSettingDaoReference = new WeakReference<ISettingDao>(null);

    public static PPChatDao getPpchatDaoInstance() {
        // Read the referent once into a local so the instance cannot be collected between the null
        // check and the return.
        PPChatDao tempPpChatDao = ppchatDaoReference.get();
        if (tempPpChatDao == null) {
            // There is no synchronization, so two threads that both see null may each build an
            // instance. The reference written last wins, and the other instance is held only by
            // the thread that built it.
            try {
                tempPpChatDao =
                        (PPChatDao) Class
                            .forName("com.alipay.mobile.pubsvc.db.PPChatDaoImpl")
                            .newInstance();
                // The reference is replaced only after newInstance succeeds. A failed attempt
                // leaves the old empty reference in place, so the next call tries again.
                ppchatDaoReference = new WeakReference<PPChatDao>(tempPpChatDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        // This is null when loading failed. The same holds for every getter below.
        return tempPpChatDao;
    }

    public static FollowAccountInfoDao getFollowAccountInfoDaoInstance() {
        FollowAccountInfoDao tempFollowAccountInfoDao = followAccountInfoDaoReference.get();
        if (tempFollowAccountInfoDao == null) {
            try {
                tempFollowAccountInfoDao =
                        (FollowAccountInfoDao) Class
                            .forName("com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountInfoDaoImpl")
                            .newInstance();
                // Same caching pattern as getPpchatDaoInstance; the cache is replaced only on
                // success.
                followAccountInfoDaoReference = new WeakReference<FollowAccountInfoDao>(
                        tempFollowAccountInfoDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        return tempFollowAccountInfoDao;
    }

    public static SearchDao getSearchDaoInstance() {
        SearchDao tempSearchDao = searchDaoReference.get();
        if (tempSearchDao == null) {
            try {
                tempSearchDao =
                        (SearchDao) Class
                            .forName("com.alipay.mobile.android.main.publichome.dao.impl.SearchDaoImpl")
                            .newInstance();
                // Same caching pattern as getPpchatDaoInstance; the cache is replaced only on
                // success.
                searchDaoReference = new WeakReference<SearchDao>(tempSearchDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        return tempSearchDao;
    }

    public static PublicRecommendDao getPublicRecommendDaoInstance() {
        PublicRecommendDao tempRecommendDao = publicRecommendDaoReference.get();
        if (tempRecommendDao == null) {
            try {
                tempRecommendDao =
                        (PublicRecommendDao) Class
                            .forName("com.alipay.mobile.publicrecom.dao.PublicRecommendDaoImpl")
                            .newInstance();
                // Same caching pattern as getPpchatDaoInstance; the cache is replaced only on
                // success.
                publicRecommendDaoReference = new WeakReference<PublicRecommendDao>(
                        tempRecommendDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        return tempRecommendDao;
    }

    /**
     * 获取生活号主页的数据库实例
     */
    public static IHomeDao getLifeHomeDaoInstance() {
        IHomeDao tempLifeHomeDao = lifeHomeDaoReference.get();
        if (tempLifeHomeDao == null) {
            try {
                tempLifeHomeDao = (IHomeDao) Class.forName("com.alipay.mobile.life.model.dao.impl.HomeDaoImpl")
                        .newInstance();
                // Same caching pattern as getPpchatDaoInstance; the cache is replaced only on
                // success.
                lifeHomeDaoReference = new WeakReference<IHomeDao>(tempLifeHomeDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        return tempLifeHomeDao;
    }

    /**
     * 获取生活号消息的数据库实例
     */
    public static IBroadcastMsgDao getBroadcastMsgDaoInstance() {
        IBroadcastMsgDao tempBroadcastDao = broadcastMsgDaoReference.get();
        if (tempBroadcastDao == null) {
            try {
                tempBroadcastDao = (IBroadcastMsgDao) Class.forName("com.alipay.mobile.life.model.dao.impl.BroadcastMsgDaoImpl")
                        .newInstance();
                // Same caching pattern as getPpchatDaoInstance; the cache is replaced only on
                // success.
                broadcastMsgDaoReference = new WeakReference<IBroadcastMsgDao>(tempBroadcastDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        return tempBroadcastDao;
    }

    /**
     * 获取生活号设置的数据库实例
     */
    public static ISettingDao getLifeSettingDaoInstance() {
        ISettingDao tempLifeSettingDao = lifeSettingDaoReference.get();
        if (tempLifeSettingDao == null) {
            try {
                tempLifeSettingDao = (ISettingDao) Class.forName("com.alipay.mobile.life.model.dao.impl.SettingDaoImpl")
                        .newInstance();
                // Same caching pattern as getPpchatDaoInstance; the cache is replaced only on
                // success.
                lifeSettingDaoReference = new WeakReference<ISettingDao>(tempLifeSettingDao);
            } catch (InstantiationException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (IllegalAccessException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            } catch (ClassNotFoundException e) {
                LoggerFactory.getTraceLogger().error(Tag, "exception", e);
            }
        }
        return tempLifeSettingDao;
    }
}
