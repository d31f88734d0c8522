package com.alipay.pushcore.biz.service.impl.rpc.model;

/**
 * Asks for all switches of the logged-in user.
 */
public class UserSwitchGetReq {
}
