package com.alipay.pushcore.biz.service.impl.rpc.model;

/**
 * Whether the change was taken; errorTips says why not.
 */
public class UserSwitchSetRes {
    public boolean success;
    public String errorTips;
}
