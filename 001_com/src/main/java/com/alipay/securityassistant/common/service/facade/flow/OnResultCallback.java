package com.alipay.securityassistant.common.service.facade.flow;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.securityassistant.common.service.facade.flow.domain.FlowAuthResultPB;

/**
 * The outcome of a flow authorization: the server's result, or the failure (null when the request
 * could not be sent).
 */
public interface OnResultCallback {

    void onResult(FlowAuthResultPB result);

    void onException(RpcException e);
}
