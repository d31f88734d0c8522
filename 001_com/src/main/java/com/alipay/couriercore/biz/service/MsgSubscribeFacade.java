package com.alipay.couriercore.biz.service;

import com.alipay.couriercore.biz.model.MsgSubscribeResutlPbRes;
import com.alipay.mobile.framework.service.annotation.OperationType;

/**
 * RPC facade of the message subscription settings.
 */
public interface MsgSubscribeFacade {
    @OperationType("alipay.couriercore.msgSubscribe.query")
    MsgSubscribeResutlPbRes queryMsgSubcribe();
}
