package com.alipay.mobile.framework.service.ext.security.bean;

/**
 * A signed-in user as the client keeps it.
 */
public class UserInfo {

    private String userId;
    private String logonId;
    private String nick;
    private String userAvatar;
    private String memberGrade;
    private String gesturePwd;
    private String gestureAppearMode;
    private String gestureSkipStr;
    private boolean autoLogin;
    private boolean noQueryPwdUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLogonId() {
        return logonId;
    }

    public void setLogonId(String logonId) {
        this.logonId = logonId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getMemberGrade() {
        return memberGrade;
    }

    public void setMemberGrade(String memberGrade) {
        this.memberGrade = memberGrade;
    }

    public String getGesturePwd() {
        return gesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }

    public String getGestureAppearMode() {
        return gestureAppearMode;
    }

    public void setGestureAppearMode(String gestureAppearMode) {
        this.gestureAppearMode = gestureAppearMode;
    }

    public String getGestureSkipStr() {
        return gestureSkipStr;
    }

    public void setGestureSkipStr(String gestureSkipStr) {
        this.gestureSkipStr = gestureSkipStr;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isNoQueryPwdUser() {
        return noQueryPwdUser;
    }

    public void setNoQueryPwdUser(boolean noQueryPwdUser) {
        this.noQueryPwdUser = noQueryPwdUser;
    }
}
