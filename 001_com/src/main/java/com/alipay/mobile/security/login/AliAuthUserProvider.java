/*
 * Supplies the current user's logon id and user id to the ali-auth layer, looking up the auth
 * service again from the launcher's micro-application context on every call.
 */
package com.alipay.mobile.security.login;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;
import com.alipay.mobile.securitycommon.aliauth.IAliAuthProvider;

public class AliAuthUserProvider implements IAliAuthProvider {

    /**
     * Returns null when the auth service is not registered or when it has no user info, so both
     * getters must guard against null.
     */
    private static UserInfo currentUserInfo() {
        Object obj = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
        return obj == null ? null : ((AuthService) obj).getUserInfo();
    }

    @Override
    public String getLoginId() {
        UserInfo currentUserInfo = currentUserInfo();
        // An empty string, not null, is returned whenever no user info is available.
        return currentUserInfo == null ? "" : currentUserInfo.getLogonId();
    }

    @Override
    public String getUserId() {
        UserInfo currentUserInfo = currentUserInfo();
        return currentUserInfo == null ? "" : currentUserInfo.getUserId();
    }

}
