/*
 * Named worker thread that blocks until the StartupSafeguard latch reaches zero, then asks the
 * agent to show the user tip dialog for the activity. If anything is thrown while waiting or
 * showing, it wakes every thread waiting on the Application object's monitor.
 */
package com.alipay.mobile.quinox.splash;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.alipay.mobile.quinox.startup.StartupSafeguard;

class AlipayLauncherActivityAgent$3 extends Thread {
    final AlipayLauncherActivityAgent agent;
    private final Activity activity;

    AlipayLauncherActivityAgent$3(AlipayLauncherActivityAgent alipayLauncherActivityAgent, String threadName, Activity activity) {
        super(threadName);
        this.agent = alipayLauncherActivityAgent;
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("ChannelPackage", "show_user_tip_dialog： synchronized");
        try {
            // Blocks only this worker thread, not the caller. An interrupt throws
            // InterruptedException, which goes to the catch below.
            StartupSafeguard.getInstance().getCountDownLatch().await();
            Log.d("ChannelPackage", "show_user_tip_dialog：showUserTipDialog(activity) start");
            this.agent.showUserTipDialog(this.activity);
            Log.d("ChannelPackage", "show_user_tip_dialog：showUserTipDialog(activity) end");
        } catch (Throwable e) {
            Log.d("ChannelPackage", "show_user_tip_dialog： synchronized Throwable e");
            Application application = activity.getApplication();
            // notifyAll needs the monitor held, or it throws IllegalMonitorStateException. Waking
            // the waiters keeps them from staying blocked when the dialog path fails.
            synchronized (application) {
                application.notifyAll();
            }

        }
    }
}
