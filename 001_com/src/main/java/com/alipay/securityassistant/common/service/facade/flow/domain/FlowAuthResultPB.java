package com.alipay.securityassistant.common.service.facade.flow.domain;

/**
 * The server's answer to a flow authorization request.
 */
public class FlowAuthResultPB {
    public Boolean success;
    public String resultCode;
    public String resultMsg;
}
