package com.alipay.pushcore.biz.service.impl.rpc.model;

/**
 * The switches to change.
 */
public class UserSwitchSetReq {
    public MapStringInt32 switchConfig;
}
