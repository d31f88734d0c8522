package com.alipay.android.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.commonui.widget.APShareSelectDialog;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.pipeline.ValveDescription;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupRulerTest {

    /** A part's valve on the idle pipeline. */
    public static class IdleValve implements Runnable {
        static volatile boolean ran;

        @Override
        public void run() {
            ran = true;
        }
    }

    @Test
    public void theTabsActivateAfterLoginAndFocusAndTheActivationAndIdleValvesRun() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceFixture.framework(new MetaInfo(), new BaseMetaInfo() {
            {
                ValveDescription idle = new ValveDescription();
                idle.setClassName(IdleValve.class.getName());
                idle.setPipelineName("com.alipay.mobile.PORTAL_IDLE");
                addValve(idle);
            }
        });
        StartupRuler ruler = StartupRuler.getInstance(app);

        ruler.ruleOnWindowFocusChanged("com.alipay.android.tablauncher.FrontPageActivity", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(APShareSelectDialog.getShareFilter());

        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.alipay.security.login")
                .putExtra("userId", "2088000000000001").putExtra("com.alipay.security.withPwd", true));
        shadowOf(Looper.getMainLooper()).idle();
        // the pipeline runs its valves on its own thread; the valve waits 1 s first
        for (int i = 0; i < 50 && APShareSelectDialog.getShareAlert() == null; i++) {
            Thread.sleep(100);
        }

        assertNotNull(APShareSelectDialog.getShareFilter());
        assertNotNull(APShareSelectDialog.getShareAlert());
        // then, at the first idle moment, the idle pipeline
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return IdleValve.ran;
        }));
    }
}
