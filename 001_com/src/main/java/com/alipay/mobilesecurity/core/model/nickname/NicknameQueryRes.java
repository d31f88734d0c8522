package com.alipay.mobilesecurity.core.model.nickname;

/**
 * The answer to a nickname query: whether it succeeded and the nickname (empty when none is set).
 */
public class NicknameQueryRes {
    public boolean success;
    public String nickname;
}
