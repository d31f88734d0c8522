/*
 * Runnable posted to the main thread. It points the given intent at ThrottleFlowActivity, using
 * the owning service's application context, and starts it over the current top running app.
 */
package com.alipay.mobile.base.scene.impl;

import android.content.Intent;

final class ThrottleFlowStarter implements Runnable
{

    final UserSceneServiceImpl owner;
    final Intent intent;

    ThrottleFlowStarter(UserSceneServiceImpl service, Intent flowIntent)
    {
        owner = service;
        intent = flowIntent;
    }

    public final void run()
    {
        intent.setClassName(owner.getMicroApplicationContext().getApplicationContext(), "com.alipay.mobile.base.scene.ui.ThrottleFlowActivity");
        owner.getMicroApplicationContext().startActivity(owner.getMicroApplicationContext().findTopRunningApp(), intent);
    }
}
