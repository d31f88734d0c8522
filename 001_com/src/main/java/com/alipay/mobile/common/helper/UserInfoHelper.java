package com.alipay.mobile.common.helper;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * The signed-in user, as the auth service knows it.
 */
public class UserInfoHelper {

    private static UserInfoHelper sInstance;

    public static synchronized UserInfoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoHelper();
        }
        return sInstance;
    }

    /** The signed-in user, or null when nobody is signed in or there is no auth service. */
    public UserInfo getUserInfo(MicroApplicationContext context) {
        if (context == null) {
            return null;
        }
        AuthService authService = (AuthService) context.getExtServiceByInterface(AuthService.class.getName());
        return authService == null ? null : authService.getUserInfo();
    }
}
