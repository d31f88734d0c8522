package com.alipay.android.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5SsoFlagHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabLauncherBroadcastReceiverTest {

    @Test
    public void aLoginLetsWebPagesSignInAutomatically() throws Exception {
        for (int i = 0; i < 250 && LauncherApplicationAgent.getInstance() == null; i++) {
            Thread.sleep(20); // the client makes its framework
        }
        // as after the boot: the framework has read the parts' MetaInfo and registered their receivers
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskDispatchService.class.getName());
        H5SsoFlagHolder.setNeedAutoLogin(false);

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("com.alipay.security.login")
                        .putExtra("userId", "2088000000000001").putExtra("com.alipay.security.withPwd", true));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(H5SsoFlagHolder.isNeedAutoLogin());
    }
}
