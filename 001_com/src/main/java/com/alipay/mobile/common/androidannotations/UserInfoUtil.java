/*
 * Reads the current user's id from the UserInfo that UserInfoHelper returns for the application's
 * MicroApplicationContext. The result is null when no UserInfo exists or any step throws;
 * exceptions are logged with their stack trace, never propagated.
 */
package com.alipay.mobile.common.androidannotations;

import com.alipay.mobile.common.helper.UserInfoHelper;
import com.alipay.mobile.common.logging.LogCatLog;
import com.alipay.mobile.framework.AlipayApplication;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * 用于获取当前用户信息
 */
public final class UserInfoUtil {

    public static final String getUserId() {
        String result = null;
        try {
        	MicroApplicationContext mcontext = AlipayApplication.getInstance().getMicroApplicationContext();
            UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(mcontext);
            if (userInfo != null) {
                result = userInfo.getUserId();
            }
        } catch (Exception e) {
        	LogCatLog.printStackTraceAndMore(e);
        }
        return result;
    }
}
