package com.alipay.pushcore.biz.service.impl.rpc.model;

/**
 * The user's switches as the server keeps them.
 */
public class UserSwitchGetRes {
    public boolean success;
    public String errorTips;
    public MapStringInt32 switchConfig;
}
