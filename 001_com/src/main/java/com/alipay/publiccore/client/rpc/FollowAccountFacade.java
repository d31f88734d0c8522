package com.alipay.publiccore.client.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.publiccore.client.pb.LifeHomeResult;
import com.alipay.publiccore.client.pb.RecommendRequest;
import com.alipay.publiccore.client.pb.RecommendResult;
import com.alipay.publiccore.client.req.FollowQueryReq;
import com.alipay.publiccore.client.req.FollowReq;
import com.alipay.publiccore.client.req.LifeHomeReq;
import com.alipay.publiccore.client.result.AddFollowResult;
import com.alipay.publiccore.client.result.OfficialHomeListResult;
import com.alipay.publiccore.common.service.facade.model.result.PublicResult;

/**
 * RPC of the user's follow relations with public accounts.
 */
public interface FollowAccountFacade {

    @OperationType("alipay.publicplatform.follow.queryUserFollowAccount")
    OfficialHomeListResult queryUserFollowAccount();

    @OperationType("alipay.publicplatform.follow.queryFewUserFollowAccount")
    OfficialHomeListResult queryFewUserFollowAccount(FollowQueryReq req);

    @OperationType("alipay.publicplatform.life.queryLifeHome")
    LifeHomeResult queryLifeHome(LifeHomeReq req);

    @OperationType("alipay.publicplatform.follow.addFollow")
    AddFollowResult addFollow(FollowReq req);

    @OperationType("alipay.publicplatform.follow.removeFollow")
    PublicResult removeFollow(FollowReq req);

    @OperationType("alipay.publicplatform.recommend.queryRecommend")
    RecommendResult queryRecommend(RecommendRequest req);
}
