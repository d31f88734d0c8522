package com.alipay.mobile.framework.service.ext;

import com.alipay.mobile.framework.service.annotation.OperationType;

import java.util.Map;

/**
 * An RPC facade for any operation: the operation is named by the first argument, the request is the
 * JSON array text of its arguments and the answer comes back as text.
 */
public interface SimpleRpcService {

    String OPERATION = "alipay.client.executerpc";

    @OperationType(OPERATION)
    String executeRPC(String operationType, String requestData, Map<String, String> headers);
}
