/*
 * Runnable that has the agent build its launch router for the given activity, then calls the
 * router's public showUserTipDialog(Activity) through reflection. Each step is logged, and any
 * exception is only logged as a warning.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.util.Log;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.lang.reflect.Method;

class AlipayLauncherActivityAgent$1 implements Runnable {
    final AlipayLauncherActivityAgent agent;
    private final Activity activity;

    AlipayLauncherActivityAgent$1(AlipayLauncherActivityAgent alipayLauncherActivityAgent, Activity activity)
    {
        this.agent = alipayLauncherActivityAgent;this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("ChannelPackage", "runOnUiThread(): showUserTipDialog");
        try {
            // Must run before mLaunchRouter is read below. If the field is still null then,
            // getClass() throws and the catch only logs it.
            this.agent.createLaunchRouter(this.activity);
            Log.d("ChannelPackage", "runOnUiThread(): invoke showUserTipDialog");
            // getMethod finds only public methods, inherited ones included. A missing method
            // throws NoSuchMethodException, which lands in the catch.
            Method method = this.agent.mLaunchRouter.getClass().getMethod("showUserTipDialog", new Class[] { Activity.class });
            method.setAccessible(true);

            method.invoke(this.agent.mLaunchRouter, new Object[] { this.activity });
            Log.d("ChannelPackage", "runOnUiThread(): invoke showUserTipDialog end");
        }
        catch (Exception e) {
            LoggerFactory.getTraceLogger().warn("AliLaunchActAgent", e);
        }
    }
}
