package com.alipay.mobile.socialcommonsdk.api.util;

import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

public class BaseHelperUtil {

    /** The signed-in user, or null when no one is signed in. */
    public static UserInfo obtainUserInfo() {
        AuthService authService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext()
                .getExtServiceByInterface(AuthService.class.getName());
        return authService == null ? null : authService.getUserInfo();
    }

    /** The signed-in user's id, or null. */
    public static String obtainUserId() {
        UserInfo userInfo = obtainUserInfo();
        return userInfo == null ? null : userInfo.getUserId();
    }

    /** A recent-session id: item type and item id joined by "_", e.g. ("6", "6") gives "6_6". */
    public static String composeId(String itemType, String itemId) {
        return itemType + "_" + itemId;
    }
}
