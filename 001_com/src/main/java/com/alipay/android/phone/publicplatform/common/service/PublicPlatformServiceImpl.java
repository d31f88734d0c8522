package com.alipay.android.phone.publicplatform.common.service;

import android.os.Bundle;

import com.alipay.android.phone.publicplatform.common.api.DaoHelper;
import com.alipay.android.phone.publicplatform.common.api.PublicPlatformService;
import com.alipay.android.phone.publicplatform.common.api.RedPointEventListener;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.android.main.publichome.dao.impl.UnreadCount;
import com.alipay.mobile.chatsdk.util.PublicServiceUtil;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.publicplatform.relation.biz.FollowAccountBiz;
import com.alipay.publiccore.client.pb.RecommendRequest;
import com.alipay.publiccore.client.pb.RecommendResult;
import com.alipay.publiccore.client.req.FollowReq;
import com.alipay.publiccore.client.result.AddFollowResult;
import com.alipay.publiccore.client.rpc.FollowAccountFacade;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The public platform service: follow and unfollow over RPC, kept in the local follow store, and
 * the local follow queries.
 */
public class PublicPlatformServiceImpl extends PublicPlatformService {

    private final FollowAccountBiz followAccountBiz = new FollowAccountBiz();
    private final List<RedPointEventListener> redPointListeners = new CopyOnWriteArrayList<RedPointEventListener>();

    private FollowAccountFacade facade() {
        RpcService rpcService = (RpcService) getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        return rpcService.getRpcProxy(FollowAccountFacade.class);
    }

    @Override
    protected void onCreate(Bundle bundle) {
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        redPointListeners.clear();
    }

    @Override
    public List<FollowAccountBaseInfo> queryUserFollowAccountFromLocal(String userId) {
        return DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountBaseInfos(userId, -1);
    }

    @Override
    public FollowAccountBaseInfo getUserFollowAccountFromLocal(String userId, String publicId) {
        return followAccountBiz.getFollowAccountBaseInfo(userId, publicId);
    }

    @Override
    public RedPointEventListener registerRedPointListener(String userId, String publicId, RedPointEventListener listener) {
        redPointListeners.add(listener);
        return listener;
    }

    @Override
    public boolean unregisterRedPointListener(String userId, RedPointEventListener listener) {
        return redPointListeners.remove(listener);
    }

    @Override
    public AddFollowResult addFollow(FollowReq request) {
        AddFollowResult result = facade().addFollow(request);
        if (result != null && result.success && result.followAccount != null) {
            String userId = PublicServiceUtil.getUserId();
            followAccountBiz.updateFollowAccountInfo(userId, result.followAccount);
        }
        return result;
    }

    @Override
    public PublicResult removeFollow(String userId, FollowReq request) {
        PublicResult result = facade().removeFollow(request);
        if (result != null && result.success) {
            followAccountBiz.deleteFollowAccountInfoByUserId(userId, request.followObjectId);
        }
        return result;
    }

    @Override
    public boolean updateFollowStatus(String userId, String publicId, boolean isFollow) {
        FollowAccountBaseInfo baseInfo = followAccountBiz.getFollowAccountBaseInfo(userId, publicId);
        if (baseInfo == null) {
            return false;
        }
        baseInfo.isFollow = isFollow ? "1" : "0";
        DaoHelper.getFollowAccountInfoDaoInstance().saveFollowBaseAccountInfo(userId, baseInfo);
        return true;
    }

    @Override
    public boolean removeLocalFollow(String userId, String productId) {
        return followAccountBiz.deleteFollowAccountInfoByUserId(userId, productId);
    }

    @Override
    public int getUnreadMsgCount(String accountType) {
        UnreadCount count = DaoHelper.getFollowAccountInfoDaoInstance()
                .calculateUnreadMsgCount(PublicServiceUtil.getUserId(), accountType);
        return count == null ? 0 : count.numberCount;
    }

    @Override
    public RecommendResult queryRecommend(RecommendRequest request) {
        return facade().queryRecommend(request);
    }

    @Override
    public boolean updateSummary(String userId, String pid, String desc) {
        FollowAccountShowInfo showInfo = DaoHelper.getFollowAccountInfoDaoInstance().getFollowAccountShowInfo(userId, pid);
        if (showInfo == null) {
            return false;
        }
        showInfo.latestMsg = desc;
        DaoHelper.getFollowAccountInfoDaoInstance().updateFollowAccountShowInfo(userId, showInfo);
        return true;
    }

    @Override
    public boolean markReaded(String userId, String pid) {
        followAccountBiz.markReaded(userId, pid);
        return true;
    }

    @Override
    public boolean isFollow(String userId, String publicId) {
        FollowAccountBaseInfo baseInfo = followAccountBiz.getFollowAccountBaseInfo(userId, publicId);
        return baseInfo != null && "1".equals(baseInfo.isFollow);
    }

    @Deprecated
    @Override
    public void waitAddFinish(String userId) {
    }

    @Override
    public FollowAccountShowModel getUserFollowModelFromLocal(String userId, String publicId) {
        return followAccountBiz.getFollowAccountShowModel(userId, publicId);
    }
}
