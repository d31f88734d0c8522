package com.alipay.mobile.framework.service.ext.security.bean;

/**
 * The user's nickname and whether the nickname feature is open for him.
 */
public class NicknameResultBean {

    private String resultCode;
    private String message;
    private String nickname;
    private String isOpen;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
