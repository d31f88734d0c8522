package com.alipay.publiccore.biz.service.impl.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.publiccore.client.req.MessageQueryReq;
import com.alipay.publiccore.client.result.MessageQueryResult;

/**
 * RPC of the public platform's messages.
 */
public interface MessageInfoFacade {

    @OperationType("alipay.publicplatform.message.queryMessageById")
    MessageQueryResult queryMessageById(MessageQueryReq req);
}
