package com.alipay.mobile.quinox.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.quinox.startup.StartupSafeguard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The boot's consent gate: the framework goes on only after the user's answer to the user tip. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPackageTest {

    private static Thread bootThread(final Application app) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ChannelPackage.waitForUserConform(app);
            }
        }, "boot");
        t.start();
        return t;
    }

    @Test
    public void bootWaitsForTheUsersAnswerAndLetsTheLauncherAsk() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(ChannelPackage.isShowUserTip(app) && ChannelPackage.needUserConfirm(app));

        Thread boot = bootThread(app);
        // the launcher's dialog thread waits on this latch before asking
        assertTrue(StartupSafeguard.getInstance().getCountDownLatch().await(5, java.util.concurrent.TimeUnit.SECONDS));
        boot.join(500);
        assertTrue("no answer yet: the boot waits", boot.isAlive());
        // the latch may be the app's own boot thread's: the answer must come once this one waits
        assertTrue(ServiceFixture.await(() -> boot.getState() == Thread.State.WAITING));

        // the launcher reports the user's answer the way AlipayLauncherActivityAgent does
        synchronized (app) {
            app.notifyAll();
        }
        boot.join(5000);
        assertFalse(boot.isAlive());
    }

    @Test
    public void bootDoesNotWaitOnceTheUserChoseNotToBeAskedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("usertip", 0).edit().putBoolean("showTip", false).commit();
        assertFalse(ChannelPackage.needUserConfirm(app));

        Thread boot = bootThread(app);
        boot.join(5000);
        assertFalse(boot.isAlive());
        assertEquals(0, StartupSafeguard.getInstance().getCountDownLatch().getCount());
    }
}
