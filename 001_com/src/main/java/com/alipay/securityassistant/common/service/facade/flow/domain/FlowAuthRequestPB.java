package com.alipay.securityassistant.common.service.facade.flow.domain;

import java.util.List;

/**
 * A flow authorization request: the user, the flow and its business parameters.
 */
public class FlowAuthRequestPB {
    public String userId;
    public String sceneCode;
    public String bizId;
    public String flowId;
    public String systemName;
    public Long expireTime;
    public List<ExternKVParam> bizParams;
}
