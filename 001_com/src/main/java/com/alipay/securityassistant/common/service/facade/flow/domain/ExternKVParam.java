package com.alipay.securityassistant.common.service.facade.flow.domain;

/**
 * One business parameter of a flow authorization request.
 */
public class ExternKVParam {
    public String key;
    public String value;
}
