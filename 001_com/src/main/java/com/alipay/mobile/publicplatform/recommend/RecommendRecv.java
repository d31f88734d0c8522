/*
 * Handles sync messages that carry a recommended public account. After reporting receipt, it
 * parses the first tunnel message in the data and turns its payload into a RecommendInfo. It
 * stores that as a not-followed entry in the follow account tables, pinned if the payload asks.
 * The account id and its invalidate date are kept in CacheSet under keys suffixed with the user
 * id, and invalidateRecommend later deletes the same records and cache keys. After each change,
 * listeners are told through MsgEventDispatch and NotifyCenter.
 */
package com.alipay.mobile.publicplatform.recommend;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.chatsdk.model.TunnelMessageDown;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.CacheSet;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.publicplatform.recommend.model.RecommendInfo;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.mobile.rome.longlinkservice.LongLinkSyncService;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

import java.sql.SQLException;

import org.json.JSONArray;

public class RecommendRecv {

    public static final String TAG = "chatsdk_RecommendRecv";

    private static RecommendRecv instance;
    /**
     * CacheSet key prefixes with the user id appended, so each user holds at most one recommended
     * account id and one invalidate date.
     */
    public static final String PUBLIC_RECOMMEND_ID = "public_recommend_id";
    public static final String PUBLIC_RECOMMEND_INVALIDATE_DATE = "public_recommend_invalidate_date";

    private LongLinkSyncService longLinkSyncService;

    public static RecommendRecv getInstance() {
        if (instance == null) {
            synchronized (RecommendRecv.class) {
                if (instance == null) {
                    instance = new RecommendRecv();
                }
            }
        }
        return instance;
    }

    private LongLinkSyncService obtainLongLinkSyncService() {
        if (longLinkSyncService == null)
            longLinkSyncService = (LongLinkSyncService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(LongLinkSyncService.class.getName());
        return longLinkSyncService;
    }

    public void invalidateRecommend(String userId, String followObjectId) {
        try {
            FollowAccountBiz followAccountBiz = new FollowAccountBiz();
            // The subscribe state is read before the two deletes and is passed on to
            // notifyMergeItem.
            boolean isSubscribe = followAccountBiz.isFollowAccountSubscribe(userId, followObjectId);


            DaoHelper.getFollowAccountInfoDaoInstance().deleteFollowAccountBaseInfo(userId, followObjectId);
            DaoHelper.getFollowAccountInfoDaoInstance().deleteFollowAccountShowInfo(userId, followObjectId);

            MsgEventDispatch.getInstance().dispatchDelete(userId, followObjectId);
            NotifyCenter.getInstance().notifyMergeItem(userId, true, isSubscribe);

            // Clears the keys written by generateRecommendItem for this user; an exception earlier
            // in the block skips these removals and is only logged.
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).remove(PUBLIC_RECOMMEND_INVALIDATE_DATE + userId);
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).remove(PUBLIC_RECOMMEND_ID + userId);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG,e);
        }

    }


    private void generateRecommendItem(TunnelMessageDown tunnelMessageDown, String userId, RecommendInfo recommendInfo) {

        if(recommendInfo==null || tunnelMessageDown == null){
            return;
        }
        // A recommended account is stored as not followed and with disturb set, whatever the
        // payload said.
        recommendInfo.isFollow = "0";
        recommendInfo.disturb = true;
        FollowAccountShowInfo followAccountShowInfo = new FollowAccountShowInfo(userId, recommendInfo.followObjectId);
        // When the tunnel message's isSc is "1", the unread count is forced to 0; otherwise the
        // payload's count is used.
        if(StringUtils.equals(tunnelMessageDown.isSc, "1")){
            followAccountShowInfo.unReadMsgCount = 0;
        }else{
            followAccountShowInfo.unReadMsgCount = recommendInfo.unReadMsgCount;
        }
        // A blank latestMsg in the payload is not copied.
        if (StringUtils.isNotBlank(recommendInfo.latestMsg))
            followAccountShowInfo.latestMsg = recommendInfo.latestMsg;
        followAccountShowInfo.latestMsgTime = recommendInfo.latestMsgTime;

        // Only a topType of "default" pins the entry, with the current time stamped as its top
        // time.
        if(recommendInfo!=null && recommendInfo.operateProperties!=null && StringUtils.equals("default", recommendInfo.operateProperties.topType)){
            followAccountShowInfo.top = true;
            followAccountShowInfo.topOperateTime = System.currentTimeMillis();
        }

        try {
            // The cache is written before the database updates, so a later DAO exception still
            // leaves these keys set.
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putLong(PUBLIC_RECOMMEND_INVALIDATE_DATE + userId,recommendInfo.invalidateDate);
            CacheSet.getInstance(AlipayApplication.getInstance().getApplicationContext()).putString(PUBLIC_RECOMMEND_ID + userId,recommendInfo.followObjectId);

            FollowAccountBiz accountBiz = new FollowAccountBiz();
            accountBiz.updateFollowAccountInfo(userId, recommendInfo);


            DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId, followAccountShowInfo);

            //加载详细的showModel发送给监听者,进行消息展现处理
            FollowAccountShowModel followAccountShowModel = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowModel(userId, recommendInfo.followObjectId);
            if(followAccountShowModel == null){
                return;
            }
            MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId, followAccountShowModel);
            NotifyCenter.getInstance().notityShowModel(followAccountShowModel, false);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG,e);
        }
    }

    private void processRecommendMsg(String userId, String data) {
        if (!TextUtils.isEmpty(data)) {
            int realtime = 0;
            try {
                JSONArray dataAry = new JSONArray(data);
                realtime = dataAry.length();
                // An empty array ends processing; otherwise only element 0 is read and any further
                // elements are ignored.
                if(realtime <= 0){
                    return;
                }
                String msgTmp = dataAry.getString(0);

                TunnelMessageDown tunnelMessageDown = JSON.parseObject(msgTmp, TunnelMessageDown.class);

                LoggerFactory.getTraceLogger().debug(TAG, "pl string " + tunnelMessageDown.pl);
                // A null RecommendInfo makes generateRecommendItem return without storing
                // anything.
                RecommendInfo recommendInfo = JSON.parseObject(tunnelMessageDown.pl, RecommendInfo.class);

                this.generateRecommendItem(tunnelMessageDown, userId,recommendInfo);

            } catch (Exception e) {
                try {
                    LoggerFactory.getTraceLogger().error(TAG, "extract recommend msg faild data faild ", e);

                } catch (Exception e1) {
                    LoggerFactory.getTraceLogger().error(TAG, "extract recommend msg faild data faild ", e);
                }
            }

        } else {
            LoggerFactory.getTraceLogger().debug(TAG, "extract follow msg faild  becouse msgData is empty");
        }
    }

    /**
     * 处理推荐消息
     *
     * @param syncMessage
     */
    public void processSyncMsg(SyncMessage syncMessage) {

        if (syncMessage == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "process syncMsg is empty");
            return;
        }

        LongLinkSyncService longLinkSyncService = obtainLongLinkSyncService();
        if (longLinkSyncService != null) {
            longLinkSyncService.reportMsgReceived(syncMessage.userId, syncMessage.biz, syncMessage.id);
        } else {
            // Without a LongLinkSyncService the message is dropped. Otherwise receipt is reported
            // before the data is parsed, so a message that fails to parse still counts as
            // received.
            return;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "process syncMsg" + syncMessage.msgData);
        // Runs synchronously on the caller's thread, which for RecommendSyncCallbackImpl is a pool
        // worker.
        processRecommendMsg(syncMessage.userId, syncMessage.msgData);

    }
}
