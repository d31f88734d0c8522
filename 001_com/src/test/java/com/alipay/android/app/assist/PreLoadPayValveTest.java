package com.alipay.android.app.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.MetaInfo;
import com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.ResUtils;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.phonecashier.AccountAuthApp;
import com.alipay.mobile.phonecashier.service.PhoneCashierTaskHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class PreLoadPayValveTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void afterStartAPaymentOfTheCashierServiceIsShownUntilItsTaskHelperLeavesIt() throws Exception {
        Thread.currentThread().setName("main");
        MicroApplicationContext framework = ServiceFixture.framework(new MetaInfo(),
                new com.alipay.mobile.phonecashier.MetaInfo());
        // a task runs after the valves: then the cash desk's order processing listens too, not only its context is set
        AtomicBoolean valvesRan = new AtomicBoolean();
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").addTask(() -> valvesRan.set(true), "test");
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        assertTrue(ServiceFixture.await(() -> valvesRan.get() && GlobalContext.getContext() != null));
        Bundle params = new Bundle();
        params.putString("thirdpartyId", "2088");
        params.putString("redirectUri", "https://shop.example/auth");
        framework.startApp(null, AccountAuthApp.ID, params);

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        FlyBirdWindowActivity window = Robolectric.buildActivity(FlyBirdWindowActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = (ViewGroup) window.findViewById(ResUtils.getId("flybird_content_layout"));
        assertTrue(ServiceFixture.await(() -> {
            idle();
            return content.getChildCount() > 0;
        }));
        assertEquals("Pay", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(2)).getText().toString());

        PhoneCashierTaskHelper.getInstance().exitPay(true);
        assertTrue(ServiceFixture.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals("https://shop.example/auth?resultCode=6001", back.getDataString());
        assertTrue(ServiceFixture.await(() -> {
            idle();
            return window.isFinishing();
        }));
    }
}
