/*
 * Runs as a task that checks the last logged-in user recorded by the framework's AuthService. The
 * LBS switch is disabled when that user is absent or has an empty user id; a non-empty id returns
 * early and leaves the switch unchanged.
 */
package com.alipay.mobile.location;

import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

/**
 * 定位开关处理类，本地没有登录用户时，将定位开关置为关闭
 */
public class LocationVavle implements Runnable{
    private static final String logTag = LocationVavle.class.getSimpleName();
    @Override
    public void run() {
        try {
            // If the lookup returns null, the exception is caught below and the switch is not
            // touched.
            AuthService authSer = (AuthService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(AuthService.class.getName());
            UserInfo lastUserInfo = authSer.getLastLoginedUserInfo();
            if (lastUserInfo == null){
                LBSLocationManagerProxy.getInstance().setEnable(false);
                LoggerFactory.getTraceLogger().info(logTag, "lastUserInfo == null");
                return;
            }
            String lastLoginId = lastUserInfo.getUserId();
            // TextUtils.isEmpty is true for both null and "", so either one falls through to
            // disabling.
            if(!TextUtils.isEmpty(lastLoginId)){
                return;
            }
            LBSLocationManagerProxy.getInstance().setEnable(false);
            LoggerFactory.getTraceLogger().info(logTag, "lastLoginId isEmpty");
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(logTag, e);
        }
    }

}
