package com.alipay.mobile.publicplatform.relation.biz;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.publicplatform.common.api.ContextUtils;
import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.mobile.android.main.publichome.dao.FollowAccountInfoDao;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.android.main.publichome.dao.impl.UnreadCount;
import com.alipay.mobile.chatsdk.api.ChatMessage;
import com.alipay.mobile.chatsdk.api.TargetSummary;
import com.alipay.mobile.chatsdk.db.mgr.ChatMsgDbManager;
import com.alipay.mobile.chatsdk.msg.MsgEventDispatch;
import com.alipay.mobile.chatsdk.notify.NotifyCenter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.utils.StringUtils;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.life.model.bean.LifeHome;
import com.alipay.mobile.publicplatform.relation.RelationUtils;
import com.alipay.mobile.publicsvc.common.R;
import com.alipay.publiccore.client.model.FollowAccountInfo;
import com.alipay.publiccore.client.pb.LifeHomeResult;
import com.alipay.publiccore.client.req.FollowQueryReq;
import com.alipay.publiccore.client.req.LifeHomeReq;
import com.alipay.publiccore.client.result.OfficialHomeListResult;
import com.alipay.publiccore.client.rpc.FollowAccountFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow relations of the user with public accounts: the local follow store (base info and show
 * info), the friends-tab entries built from it, and the remote follow list.
 */
public class FollowAccountBiz {
    private static final String TAG = "FollowAccountBiz";
    /** App id of the public accounts' chat, under which their messages are stored. */
    private static final String PP_APP_ID = "20000042";
    private static final String PP_URI = "alipays://platformapi/startapp?appId=" + PP_APP_ID;

    private FollowAccountInfoDao dao() {
        return DaoHelper.getFollowAccountInfoDaoInstance();
    }

    private FollowAccountFacade facade() {
        RpcService rpcService = (RpcService) AlipayApplication.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());
        return rpcService.getBgRpcProxy(FollowAccountFacade.class);
    }

    // ---- remote

    public OfficialHomeListResult queryUserFollowAccountFromRemote() {
        return facade().queryUserFollowAccount();
    }

    public OfficialHomeListResult queryFewUserFollowAccountFromRemote(List<String> publicIds) {
        FollowQueryReq req = new FollowQueryReq();
        req.publicIds = publicIds;
        return facade().queryFewUserFollowAccount(req);
    }

    /** Loads the life account's home data and keeps it in the life store. */
    public LifeHomeResult getLifeHomeResult(String userId, String publicId) {
        LifeHomeReq req = new LifeHomeReq();
        req.publicId = publicId;
        LifeHomeResult result = facade().queryLifeHome(req);
        if (result != null && result.success) {
            LifeHome home = new LifeHome();
            home.publicId = publicId;
            home.publicData = JSON.toJSONString(result);
            DaoHelper.getLifeHomeDaoInstance().createOrUpdate(home);
        }
        return result;
    }

    // ---- local store

    public FollowAccountBaseInfo getFollowAccountBaseInfo(String userId, String publicId) {
        return dao().getFollowAccountBaseInfo(userId, publicId);
    }

    public FollowAccountShowModel getFollowAccountShowModel(String userId, String publicId) {
        return dao().getFollowAccountShowModel(userId, publicId);
    }

    public List<FollowAccountShowModel> getFollowAccountShowModels(String userId) {
        return dao().getFollowAccountShowModels(userId, FollowAccountInfoDao.SHOW_LOCATION_ALL);
    }

    public boolean isFollowAccountSubscribe(String userId, String publicId) {
        FollowAccountBaseInfo baseInfo = dao().getFollowAccountBaseInfo(userId, publicId);
        return baseInfo != null && FollowAccountInfoDao.SUBSCRIPTION_TAG.equals(baseInfo.bizType);
    }

    /** Removes the account's base and show info; true when the account was stored. */
    public boolean deleteFollowAccountInfoByUserId(String userId, String publicId) {
        int count = dao().deleteFollowAccountBaseInfo(userId, publicId);
        dao().deleteFollowAccountShowInfo(userId, publicId);
        return count > 0;
    }

    /** Stores the server's follow info of one account; tells whether it changed and its vip state. */
    public FollowUpdateResult updateFollowAccountInfo(String userId, FollowAccountInfo info) {
        FollowUpdateResult result = new FollowUpdateResult();
        if (info == null || TextUtils.isEmpty(info.followObjectId)) {
            return result;
        }
        FollowAccountBaseInfo old = dao().getFollowAccountBaseInfo(userId, info.followObjectId);
        FollowAccountBaseInfo baseInfo = new FollowAccountBaseInfo(userId, info.followObjectId);
        baseInfo.followType = info.followType;
        baseInfo.name = info.name;
        baseInfo.avatar = info.avatar;
        baseInfo.gmtFollowTime = info.gmtFollowTime;
        baseInfo.gotoAppUri = info.gotoAppUri;
        baseInfo.msgNoteType = info.msgNoteType;
        baseInfo.wgtMsgId = info.wgtMsgId;
        baseInfo.publicType = info.publicType;
        baseInfo.isFollow = info.isFollow;
        baseInfo.topType = info.operateProperties != null ? info.operateProperties.topType : null;
        baseInfo.pluginType = info.pluginType;
        baseInfo.bizType = info.bizType;
        baseInfo.cltDefIconType = info.cltDefIconType;
        baseInfo.publicBizType = info.publicBizType;
        baseInfo.acceptMsg = info.acceptMsg;
        baseInfo.disturb = info.disturb;
        baseInfo.vip = info.vip;
        baseInfo.userVip = info.userVip;
        boolean wasVip = old != null && StringUtils.equals(old.vip, "1");
        boolean isVip = StringUtils.equals(info.vip, "1");
        result.vip2NoVip = wasVip && !isVip;
        result.noVip2Vip = old != null && !wasVip && isVip;
        dao().saveFollowBaseAccountInfo(userId, baseInfo);

        FollowAccountShowInfo showInfo = dao().getFollowAccountShowInfo(userId, info.followObjectId);
        if (showInfo == null) {
            showInfo = RelationUtils.mergeFollowAccountShowInfo(userId, info);
            TargetSummary summary = ChatMsgDbManager.getInstance().getLastSummeryForTarget(PP_APP_ID, userId,
                    info.followObjectId, null);
            RelationUtils.mergeFollowAccountShowInfo(showInfo, summary);
            if (TextUtils.isEmpty(showInfo.latestMsg) && StringUtils.isNotEmpty(info.latestMsg)) {
                showInfo.latestMsg = info.latestMsg;
                showInfo.latestMsgTime = info.latestMsgTime;
            }
            dao().updateFollowAccountShowInfo(userId, showInfo);
        }
        result.modifyCount = 1;
        return result;
    }

    /** Stores each account of a follow list. */
    public FollowUpdateResult initFollowAccountInfos(String userId, List<FollowAccountInfo> infos) {
        FollowUpdateResult result = new FollowUpdateResult();
        if (infos == null) {
            return result;
        }
        for (FollowAccountInfo info : infos) {
            FollowUpdateResult one = updateFollowAccountInfo(userId, info);
            result.modifyCount += one.modifyCount;
            result.vip2NoVip |= one.vip2NoVip;
            result.noVip2Vip |= one.noVip2Vip;
        }
        return result;
    }

    /** Takes a received message as the account's latest and counts it unread when it is. */
    public void processPPChatMsgSummary(ChatMessage msg) {
        FollowAccountShowInfo showInfo = dao().getFollowAccountShowInfo(msg.userId, msg.toId);
        if (showInfo == null) {
            showInfo = new FollowAccountShowInfo(msg.userId, msg.toId);
        }
        showInfo.latestMsg = msg.mSum;
        showInfo.latestMsgTime = RelationUtils.calculateMsgTime(msg);
        if (!StringUtils.equals(msg.isRead, "y")) {
            showInfo.unReadMsgCount++;
        }
        dao().updateFollowAccountShowInfo(msg.userId, showInfo);
        notifyShowModel(msg.userId, msg.toId);
    }

    /** Counts the account's unread messages again from the chat store. */
    public void recalulateUnreadMsgCount(String userId, FollowAccountBaseInfo baseInfo) {
        if (baseInfo == null) {
            return;
        }
        int count = ChatMsgDbManager.getInstance().getChatUnreadForLifeAccount(PP_APP_ID, userId, baseInfo.followObjectId);
        dao().updateUnreadMsgCount(userId, baseInfo.followObjectId, Math.max(count, 0));
        notifyShowModel(userId, baseInfo.followObjectId);
    }

    private void notifyShowModel(String userId, String publicId) {
        FollowAccountShowModel model = dao().getFollowAccountShowModel(userId, publicId);
        if (model != null && !TextUtils.isEmpty(model.latestMsg)) {
            MsgEventDispatch.getInstance().dispatchAddOrUpdate(userId, model);
            NotifyCenter.getInstance().notityShowModel(model, false);
        }
    }

    // ---- friends-tab items (actions from the recent list)

    public void deleteShowItem(String userId, String publicId) {
        if (dao().deleteFollowAccountShowInfo(userId, publicId) > 0) {
            MsgEventDispatch.getInstance().dispatchDeleteShowItem(userId, publicId);
        }
    }

    public void markReaded(String userId, String publicId) {
        FollowAccountShowInfo showInfo = dao().getFollowAccountShowInfo(userId, publicId);
        if (showInfo == null) {
            return;
        }
        showInfo.unReadMsgCount = 0;
        showInfo.markUnReadMsgCount = 0;
        dao().updateFollowAccountShowInfo(userId, showInfo);
        ChatMsgDbManager.getInstance().chatMarkMsgReadedByTargetId(userId, PP_APP_ID, publicId);
        notifyShowModel(userId, publicId);
    }

    public void markunReaded(String userId, String publicId) {
        FollowAccountShowInfo showInfo = dao().getFollowAccountShowInfo(userId, publicId);
        if (showInfo == null) {
            return;
        }
        showInfo.markUnReadMsgCount = 1;
        dao().updateFollowAccountShowInfo(userId, showInfo);
        notifyShowModel(userId, publicId);
    }

    public void top(String userId, String publicId) {
        dao().setTop(userId, publicId, System.currentTimeMillis());
        notifyShowModel(userId, publicId);
    }

    public void untop(String userId, String publicId) {
        dao().calcelTop(userId, publicId);
        notifyShowModel(userId, publicId);
    }

    // ---- friends-tab entries

    /**
     * The merge entry of the public accounts (or of the subscriptions): name, latest message and
     * unread count of the accounts that are not shown on their own. Null when there is none.
     */
    public Bundle generateMergeItem(String userId, boolean revert, boolean isSubscribe) {
        String tag = isSubscribe ? FollowAccountInfoDao.SUBSCRIPTION_TAG : null;
        FollowAccountShowModel latest = dao().getLatestFollowAccountShowModel(userId, -1, tag);
        if (latest == null) {
            return null;
        }
        UnreadCount unread = dao().calculateUnreadMsgCount(userId, tag);
        Bundle item = new Bundle();
        item.putString("itemType", isSubscribe ? "subscription" : "public");
        item.putString("itemId", isSubscribe ? "subscriptionEntryId" : "publicEntryId");
        item.putString("displayName", ContextUtils.getString(isSubscribe ? R.string.subscription : R.string.FollowAccountBiz_473));
        item.putString("bizMemo", latest.latestMsg);
        item.putString("uri", PP_URI + "&actionType=" + (isSubscribe ? "subscription" : "publicList"));
        item.putString("icon", "");
        putUnread(item, unread == null ? 0 : unread.numberCount, unread == null ? 0 : unread.dotCount);
        item.putLong("createTime", latest.latestMsgTime);
        return item;
    }

    /** The entry of one vip account, shown on its own in the friends tab. */
    public Bundle convertTabBundle(FollowAccountShowModel model, boolean revert, boolean vipAddFirst) {
        if (model == null) {
            return null;
        }
        Bundle item = new Bundle();
        item.putString("itemType", "public_vip");
        item.putString("itemId", model.followObjectId);
        item.putString("displayName", model.name);
        item.putString("bizMemo", model.latestMsg);
        item.putString("uri", TextUtils.isEmpty(model.gotoAppUri) ? PP_URI + "&publicId=" + model.followObjectId : model.gotoAppUri);
        item.putString("icon", model.avatar);
        putUnread(item, model.disturb ? 0 : model.unReadMsgCount, model.disturb ? model.unReadMsgCount : 0);
        item.putLong("createTime", model.latestMsgTime);
        item.putBoolean("top", model.top);
        return item;
    }

    private void putUnread(Bundle item, int numberCount, int dotCount) {
        if (numberCount > 0) {
            item.putInt("unread", numberCount);
            item.putString("redPointStyle", "num");
        } else if (dotCount > 0) {
            item.putInt("unread", dotCount);
            item.putString("redPointStyle", "point");
        } else {
            item.putInt("unread", 0);
            item.putString("redPointStyle", "");
        }
    }

    /** The friends-tab entries of the user: the merge entry and each vip account. */
    public List<Bundle> queryTabList(String userId, boolean isSubscribe) {
        List<Bundle> list = new ArrayList<Bundle>();
        Bundle merge = generateMergeItem(userId, false, false);
        if (merge != null) {
            list.add(merge);
        }
        if (isSubscribe) {
            Bundle subscription = generateMergeItem(userId, false, true);
            if (subscription != null) {
                list.add(subscription);
            }
        }
        List<FollowAccountShowModel> models = dao().getFollowAccountShowModels(userId, FollowAccountInfoDao.SHOW_LOCATION_FRIEND_TAB);
        if (models != null) {
            for (FollowAccountShowModel model : models) {
                if (StringUtils.equals(model.vip, "1") && !TextUtils.isEmpty(model.latestMsg)) {
                    list.add(convertTabBundle(model, false, false));
                }
            }
        }
        LoggerFactory.getTraceLogger().debug(TAG, "queryTabList " + list.size());
        return list;
    }
}
