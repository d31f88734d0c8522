package com.alipay.android.app.assist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.app.helper.MspConfig;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LoginStatusHelperTest {

    private AuthServiceImpl auth;

    /** The login screen's app; remembers that it was started. */
    public static class LoginAppStandIn extends MicroApplication {
        static volatile boolean started;

        protected void onCreate(Bundle params) {
            started = true;
        }

        protected void onStart() {
        }

        protected void onRestart(Bundle params) {
            started = true;
        }

        protected void onStop() {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    @Before
    public void setUp() throws Exception {
        Thread.currentThread().setName("main");
        BaseMetaInfo apps = new BaseMetaInfo();
        apps.addApplication(new ApplicationDescription().setAppId("20000008").setClassName(LoginAppStandIn.class.getName()));
        LoginAppStandIn.started = false;
        auth = ServiceFixture.framework(apps).getExtServiceByInterface(AuthService.class.getName());
        ServiceFixture.servers().login.addAccount("2088000000000001", "user@example.com", "secret", "User");
        GlobalContext.getInstance().a(RuntimeEnvironment.getApplication(), MspConfig.k());
    }

    /** The cash desk's step waits on its own thread while the login app is on screen. */
    private FutureTask<Boolean> checkWhileTheLoginAppShows() throws Exception {
        final LoginStatusHelper helper = new LoginStatusHelper();
        FutureTask<Boolean> check = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() {
                return helper.checkLoginStatus();
            }
        });
        new Thread(check).start();
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return LoginAppStandIn.started && auth.isBlockRpc();
        }));
        assertFalse(check.isDone());
        return check;
    }

    @Test
    public void signingInEndsTheWaitWithSuccess() throws Exception {
        FutureTask<Boolean> check = checkWhileTheLoginAppShows();
        assertTrue(auth.login("user@example.com", "secret"));
        assertTrue(check.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void theHomeKeyEndsTheWaitWithFailureAndCancelsTheSignIn() throws Exception {
        FutureTask<Boolean> check = checkWhileTheLoginAppShows();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.alipay.mobile.framework.USERLEAVEHINT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.get(10, TimeUnit.SECONDS));
        assertFalse(auth.isBlockRpc());
        assertFalse(auth.isLogin());
    }
}
