package com.alipay.mobile.framework.service.ext.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.mobile.framework.BaseMetaInfo;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.app.ApplicationDescription;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AccountService;
import com.alipay.mobile.framework.service.ext.security.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the services run on the framework alone, without the app's boot
public class AuthServiceImplTest {

    private AuthServiceImpl auth;
    private AccountService account;
    private final List<String> broadcasts = new ArrayList<String>();

    /** The login screen's app; remembers that it was started. */
    public static class LoginAppStandIn extends MicroApplication {
        static Bundle started;

        protected void onCreate(Bundle params) {
            started = params;
        }

        protected void onStart() {
        }

        protected void onRestart(Bundle params) {
            started = params;
        }

        protected void onStop() {
        }

        protected void onDestroy(Bundle params) {
        }
    }

    @Before
    public void setUp() throws Exception {
        BaseMetaInfo apps = new BaseMetaInfo();
        apps.addApplication(new ApplicationDescription().setAppId("20000008").setClassName(LoginAppStandIn.class.getName()));
        LoginAppStandIn.started = null;
        MicroApplicationContext framework = ServiceFixture.framework(apps);
        ServiceFixture.servers().login.addAccount("2088000000000001", "user@example.com", "secret", "User");
        auth = framework.getExtServiceByInterface(AuthService.class.getName());
        account = framework.getExtServiceByInterface(AccountService.class.getName());
        IntentFilter filter = new IntentFilter("com.alipay.security.login");
        filter.addAction("com.alipay.security.logout");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra("userId"));
            }
        }, filter);
    }

    @Test
    public void loginKeepsTheUserAndAnnouncesHim() {
        assertFalse(auth.isLogin());
        assertTrue(auth.login("user@example.com", "secret"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isLogin());
        assertEquals("2088000000000001", auth.getUserInfo().getUserId());
        assertEquals("user@example.com", account.getCurrentLoginLogonId());
        assertEquals("[com.alipay.security.login:2088000000000001]", broadcasts.toString());
    }

    @Test
    public void authWithNobodySignedInShowsTheLoginApp() {
        Bundle params = new Bundle();
        params.putString("LoginSource", "tabLauncher");
        assertFalse(auth.auth(params));
        assertEquals("tabLauncher", LoginAppStandIn.started.getString("LoginSource"));
        auth.login("user@example.com", "secret");
        LoginAppStandIn.started = null;
        assertTrue(auth.auth(new Bundle()));
        assertNull(LoginAppStandIn.started);
    }

    @Test
    public void wrongPasswordSignsNobodyIn() {
        assertFalse(auth.login("user@example.com", "wrong"));
        assertFalse(auth.isLogin());
        assertNull(auth.getUserInfo());
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void logoutClearsTheUserButRemembersTheLastOne() {
        auth.login("user@example.com", "secret");
        auth.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(auth.isLogin());
        assertNull(auth.getUserInfo());
        assertNull(account.getCurrentLoginUserId());
        assertEquals("2088000000000001", auth.getLastLoginedUserInfo().getUserId());
        assertEquals("com.alipay.security.logout:2088000000000001", broadcasts.get(1));
    }

    @Test
    public void expiredSessionSignsInAgainWithTheTokenOnce() {
        auth.login("user@example.com", "secret");
        account.setCurrentLoginState("false");
        assertFalse(auth.isLogin());
        assertTrue(auth.rpcAuth());
        assertTrue(auth.isLogin());
        assertTrue(auth.getUserInfo().isAutoLogin());
    }
}
