package com.alipay.android.phone.wallet.standalone.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.android.phone.wallet.inwallet.service.StandAloneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the pay-code process talks to the wallet's service alone
public class RpcClientTest {

    @Test
    public void actionSentBeforeTheServiceBindsIsRunByItOnceConnected() {
        // a fresh pay-code process: no client bound yet
        RpcClient.getInstance();
        RpcClient.disconnect();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, StandAloneService.class).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, StandAloneService.class), Robolectric.setupService(StandAloneService.class).onBind(bind));
        Bundle args = new Bundle();
        args.putString("KEY_SCHEMA", "alipays://platformapi/startapp?appId=20000056&tab=1");

        RpcClient.getInstance().sendAction(app, "ACTION_JUMP_SCHEMA", args);
        shadowOf(Looper.getMainLooper()).idle();

        Intent jump = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals("alipays://platformapi/startapp?appId=20000056&tab=1", jump.getDataString());
        assertEquals("com.alipay.mobile.quinox.LauncherActivity.alias", jump.getComponent().getClassName());
    }
}
