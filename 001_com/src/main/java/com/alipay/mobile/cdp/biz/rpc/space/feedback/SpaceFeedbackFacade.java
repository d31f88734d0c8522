package com.alipay.mobile.cdp.biz.rpc.space.feedback;

import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceFeedbackReq;
import com.alipay.mobile.cdp.common.service.facade.space.domain.SpaceFeedbackResult;
import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * 点位反馈信息rpcFacade
 *
 */
public interface SpaceFeedbackFacade {

	/**
	 * 反馈当前点位的行为信息, 点击,关闭,展现
	 */
	@OperationType("alipay.cdp.space.feedback")
    public SpaceFeedbackResult feedback(SpaceFeedbackReq spaceFeedbackReq);
}
