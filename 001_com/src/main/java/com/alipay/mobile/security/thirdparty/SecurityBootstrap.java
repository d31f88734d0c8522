/*
 * Static entry points used by the broadcast threads and by ShieldValve. One installs the location
 * provider in the SDK; the other hands SDK initialization to SecurityUtil.executeTask with the
 * NORMAL schedule type.
 */
package com.alipay.mobile.security.thirdparty;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.security.securitycommon.clientsecurity.SecurityUtil;

public final class SecurityBootstrap {

    public static void registerLocationProvider() {
        com.ali.money.shield.mssdk.api.SecurityManager.setLocationProvider(new LbsLocationProvider());
    }

    public static void initSecurity(Context context, MicroApplicationContext microAppContext) {
        // Either argument may be null, and each missing one is taken from the launcher agent. The
        // broadcast threads rely on this by passing null for both the micro application context
        // and, possibly, the context.
        if (context == null)
            context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (null == microAppContext)
            microAppContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        SecurityUtil.executeTask(TaskScheduleService.ScheduleType.NORMAL, new SecurityInitTask(microAppContext, context));
    }
}
