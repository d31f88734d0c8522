package com.alipay.android.phone.publicplatform.common.api;

import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountBaseInfo;
import com.alipay.mobile.android.main.publichome.dao.impl.FollowAccountShowModel;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.publiccore.client.pb.RecommendRequest;
import com.alipay.publiccore.client.pb.RecommendResult;
import com.alipay.publiccore.client.req.FollowReq;
import com.alipay.publiccore.client.result.AddFollowResult;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

import java.util.List;

/**
 * 公众号服务接口
 *
 */
public abstract class PublicPlatformService extends ExternalService {

    /**
     * 查询本地已关注的数据
     *
     * @param userId
     * @return
     */
    public abstract List<FollowAccountBaseInfo> queryUserFollowAccountFromLocal(String userId);

    /**
     * 获取指定帐号的数据
     *
     * @param userId
     * @return
     */
    public abstract FollowAccountBaseInfo getUserFollowAccountFromLocal(String userId,
            String publicId);

    /**
     * 注册小红点监听事件
     *
     * @param userId
     * @param publicId 为空表示监听所有帐号
     * @param listener
     * @return
     */
    public abstract RedPointEventListener registerRedPointListener(String userId,
            String publicId, RedPointEventListener listener);

    /**
     * 取消注册小红点监听事件
     *
     * @param userId
     * @param listener
     * @return
     */
    public abstract boolean unregisterRedPointListener(String userId, RedPointEventListener listener);

    /**
     * 添加关注
     *
     * @param request
     * @return
     */
    public abstract AddFollowResult addFollow(FollowReq request);

    /**
     * 取消关注
     *
     * @param request
     * @return
     */
    public abstract PublicResult removeFollow(String userId, FollowReq request);

    /**
     * 更新关注状态
     *
     * @param userId
     * @param publicId
     * @param isFollow
     * @return
     */
    public abstract boolean updateFollowStatus(String userId, String publicId, boolean isFollow);

    /**
     * 删除本地数据库数据
     *
     * @param userId
     * @param productId
     * @return
     */
    public abstract boolean removeLocalFollow(String userId, String productId);

    /**
     * 获取未读消息条数
     *
     * @param accountType
     * @return
     */
    public abstract int getUnreadMsgCount(String accountType);

    /**
     * 执行推荐数据查询
     *
     * @param request
     * @return
     */
    public abstract RecommendResult queryRecommend(RecommendRequest request);

    /**
     * 更新简介
     *
     * @param userId
     * @param pid
     * @param desc
     * @return
     */
    public abstract boolean updateSummary(String userId, String pid, String desc);

    /**
     * 标记已读
     *
     * @param userId
     * @param pid
     * @return
     */
    public abstract boolean markReaded(String userId, String pid);

    /**
     * 查询是否关注
     *
     * @param userId
     * @param publicId
     * @return
     */
    public abstract boolean isFollow(String userId, String publicId);

    /**
     * 等待本次添加关注完成
     * @param userId
     */
    @Deprecated
    public abstract void waitAddFinish(String userId);

    /**
     * 查询本地是否有关注的数据
     *
     * @param userId
     * @return
     */
    public abstract FollowAccountShowModel getUserFollowModelFromLocal(String userId, String publicId);
}
