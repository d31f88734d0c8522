package com.alipay.securityassistant.common.service.facade.flow;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.securityassistant.common.service.facade.flow.domain.FlowAuthRequestPB;
import com.alipay.securityassistant.common.service.facade.flow.domain.FlowAuthResultPB;

/**
 * The flow authorization RPC.
 */
public interface FlowAuthorizeService {

    @OperationType("alipay.securityassistant.flow.authorizePB")
    FlowAuthResultPB authorizePB(FlowAuthRequestPB request);
}
