package com.alipay.android.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.commonui.widget.APShareSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupRulerTest {

    @Test
    public void theTabsActivateAfterLoginAndFocusAndTheActivationValveRuns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 250 && com.alipay.mobile.framework.LauncherApplicationAgent.getInstance() == null; i++) {
            Thread.sleep(20); // the client makes its framework
        }
        // as after the boot: the framework has read the parts' MetaInfo
        com.alipay.mobile.framework.LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskDispatchService.class.getName());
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
    }
}
