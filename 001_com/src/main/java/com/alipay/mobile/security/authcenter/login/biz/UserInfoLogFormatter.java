/*
 * Formats a UserInfo for logs, showing only its auto-login flag, for example "(userInfo != null,
 * autoLogin:true)"; a null user yields "(userInfo == null)".
 */
package com.alipay.mobile.security.authcenter.login.biz;

import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

public final class UserInfoLogFormatter {
    public static String describeUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return "(userInfo == null)";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(userInfo != null, autoLogin:");
        sb.append(userInfo.isAutoLogin());
        sb.append(")");
        return sb.toString();
    }
}
