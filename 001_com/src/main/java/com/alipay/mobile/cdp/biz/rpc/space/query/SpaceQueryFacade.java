package com.alipay.mobile.cdp.biz.rpc.space.query;

import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceQueryReq;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceQueryResult;
import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * 查询服务中心信息rpcFacade
 *
 */
public interface SpaceQueryFacade {

	/**
	 * 查询所有点位的信息, 包括点位和业务数据的组装
	 */
	@OperationType("alipay.cdp.space.queryBySpaceCode")
    public SpaceQueryResult queryBySpaceCode(SpaceQueryReq spaceQueryReq);

    /**
     * 查询调用时所有点位信息
     */
    @OperationType("alipay.cdp.space.initialSpaceInfo")
    public SpaceQueryResult initialSpaceInfo();
}
