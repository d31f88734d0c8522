/*
 * Reports the chosen app locale to the server for the logged-in user, keeping that user's id and
 * whether the locale was accepted in static fields.
 */
package com.alipay.android.phone.businesscommon.utils;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobileappcommon.biz.rpc.locale.LocaleSetService;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetReq;
import com.alipay.mobileappcommon.biz.rpc.locale.model.LocaleSetResp;

public class LanguageSettingUtils {
    public static boolean localeSynced = true;
    public static String userId;

    /**
     * Returns false when no user id is found or the RPC throws. Otherwise it returns true once the
     * server has answered, and sets localeSynced to true only when the response reports success.
     */
    public static boolean uploadLocale(String locale) {
        try {
            LocaleSetService localeSetService = ((RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName())).getRpcProxy(LocaleSetService.class);
            LocaleSetReq localeSetReq = new LocaleSetReq();
            localeSetReq.locale = locale;
            String currentUserId;
            AuthService authService = (AuthService) AlipayApplication.getInstance().getMicroApplicationContext().getExtServiceByInterface(AuthService.class.getName());
            // A missing AuthService and missing user info are both treated as no logged-in user.
            if (authService == null || authService.getUserInfo() == null) {
                currentUserId = null;
            } else {
                currentUserId = authService.getUserInfo().getUserId();
            }
            // userId is overwritten on every call, with null when nobody is logged in, before the
            // null check returns.
            userId = currentUserId;
            if (userId == null) {
                return false;
            }
            localeSetReq.userId = userId;
            LocaleSetResp localeSet = localeSetService.localeSet(localeSetReq);
            if (localeSet.success) {
                localeSynced = true;
            } else {
                new StringBuilder("客户端语言上报RPC失败").append(localeSet.reason).append(localeSet.locale);
            }
            return true;
        } catch (RpcException e) {
            return false;
        }
    }
}
