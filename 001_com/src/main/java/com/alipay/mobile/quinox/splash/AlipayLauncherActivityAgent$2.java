/*
 * Runnable that builds the agent's launch router for the activity, then calls the router's public
 * no-argument checkPermission() by reflection. Any exception, such as a null router or a missing
 * method, is logged as a warning and swallowed.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Method;

class AlipayLauncherActivityAgent$2 implements Runnable {
    final AlipayLauncherActivityAgent agent;
    private final Activity activity;

    AlipayLauncherActivityAgent$2(AlipayLauncherActivityAgent agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            this.agent.createLaunchRouter(this.activity);
            // An empty Class array looks up the overload that takes no parameters.
            Method method = this.agent.mLaunchRouter.getClass().getMethod("checkPermission", new Class[0]);
            method.setAccessible(true);
            method.invoke(this.agent.mLaunchRouter, new Object[0]);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("AliLaunchActAgent", e);
        }
    }
}
