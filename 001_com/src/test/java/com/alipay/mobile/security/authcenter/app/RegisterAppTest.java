package com.alipay.mobile.security.authcenter.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ali.user.mobile.register.ui.RegPurePhoneActivity;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.MicroApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class RegisterAppTest {

    @Test
    public void registerAppOpensTheRegistrationScreenWithItsStartParams() throws Exception {
        MicroApplicationContext framework = AccountFixture.framework();
        Bundle params = new Bundle();
        params.putString("mobile", "13800000000");
        framework.startApp(null, "20000009", params);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegPurePhoneActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13800000000", started.getStringExtra("mobile"));

        // started again, it opens the screen with the new params
        params.putString("mobile", "13900000000");
        framework.startApp(null, "20000009", params);
        assertEquals("13900000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("mobile"));
    }
}
