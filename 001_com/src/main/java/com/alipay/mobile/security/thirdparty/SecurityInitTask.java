/*
 * Initializes the security SDK for the current user. It asks the auth service for the user info,
 * builds a settings map and passes it to the SDK's init. Nothing happens when no user info is
 * returned, and any failure is logged instead of thrown.
 */
package com.alipay.mobile.security.thirdparty;

import android.content.Context;

import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.ExceptionID;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;

final class SecurityInitTask implements Runnable {
    
    final MicroApplicationContext microContext;

    final Context context;

    SecurityInitTask(MicroApplicationContext microContext,  Context context) {
        this.microContext = microContext;
        this.context = context;
    }

    public final void run() {
        try {
            AuthService authService = (AuthService) microContext
                    .getExtServiceByInterface(AuthService.class.getName());
            final UserInfo userInfo = authService.getUserInfo();
            // Without user info the SDK stays uninitialized. Each later broadcast calls
            // initSecurity again, which schedules this task once more.
            if (null != userInfo) {
                LoggerFactory.getTraceLogger().info("mssdk", "try to init IAntiTrojan from infsword");
                Map map = new HashMap(3);
                map.put("userId", userInfo.getUserId());
                map.put("dailyIndex", 1);
                map.put("onlineIndex", 3);
                map.put("ttid", "701339@zhifubao_android_7.1.2");
                map.put("envMode", 0);
                map.put("debugLog", AppInfo.getInstance().isDebuggable());
                // The getter holds this task and builds the Mtop instance only when the SDK calls
                // getMtop, not while this map is filled.
                map.put("mtopGetter", new MtopGetterImpl(this));
                com.ali.money.shield.mssdk.api.SecurityManager.getInstance(context).init(map);
            }
        } catch (Throwable throwable) {
            // The catch also covers a null auth service, which fails on the getUserInfo call. Each
            // error goes to the trace log and to the monitor log under the client-error point.
            LoggerFactory.getTraceLogger().error("mssdk", throwable);
            LoggerFactory.getMonitorLogger().exception(ExceptionID.MONITORPOINT_CLIENTSERR,
                    throwable);
        }
    }
}
