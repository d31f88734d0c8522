package com.alipay.securityassistant.common.service;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.securityassistant.common.service.facade.flow.OnResultCallback;

import java.util.Map;

/**
 * Asks the server to authorize one step of a business flow for the signed-in user.
 */
public abstract class FlowAuthorizationService extends ExternalService {

    public abstract void request(String sceneCode, String bizId, String flowId, String systemName,
                                 long expireTime, Map<String, String> bizParams, OnResultCallback callback);
}
