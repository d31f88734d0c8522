package com.alipay.mobile.security.accountmanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.LogoutService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.LoginState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class LogoutServiceImplTest {

    private static final String USER = "2088000000000061";
    private MicroApplicationContext framework;
    private AuthServiceImpl auth;
    private LogoutService service;
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        framework = AccountFixture.framework();
        StandInServers.start().login.addAccount(USER, "bob@example.com", "secret", "Bob");
        auth = framework.getExtServiceByInterface(AuthService.class.getName());
        assertTrue(auth.login("bob@example.com", "secret"));
        service = framework.getExtServiceByInterface(LogoutService.class.getName());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra("userId"));
            }
        }, new IntentFilter("com.alipay.security.logout"));
        Thread.currentThread().setName("main"); // as on Android: the client knows the UI thread by its name
    }

    private static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private String token() {
        return LoginState.get(RuntimeEnvironment.getApplication()).getToken();
    }

    @Test
    public void logoutSignsOutAndOpensTheLoginScreen() throws Exception {
        ((LogoutServiceImpl) service).logout();
        assertTrue(await(() -> !auth.isLogin()));
        assertNull(token());
        final Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals("logout", started[0].getStringExtra("LoginSource"));
        assertTrue(await(() -> broadcasts.contains("com.alipay.security.logout:" + USER)));
    }

    /** "Log out of current account" in the change-account dialog, then the trust prompt's answer. */
    private void logoutThroughTheDialog(int trustButton) throws Exception {
        StandInServers.start().config.put("SCLogoutOnceLoginEnable", "YES");
        ConfigService config = framework.getExtServiceByInterface(ConfigService.class.getName());
        config.loadConfig();
        assertTrue(await(() -> "YES".equals(config.getConfig("SCLogoutOnceLoginEnable"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        framework.updateActivity(activity);
        service.showChangeAccountDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(trustButton).performClick();
        assertTrue(await(() -> !auth.isLogin()));
        assertTrue(await(() -> broadcasts.contains("com.alipay.security.logout:" + USER)));
    }

    @Test
    public void keptTrustedTheNextSignInNeedsNoPassword() throws Exception {
        logoutThroughTheDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(token());
        assertTrue(auth.rpcAuth());
        assertEquals(USER, auth.getUserInfo().getUserId());
    }

    @Test
    public void notKeptTrustedTheTokenIsDropped() throws Exception {
        logoutThroughTheDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(await(() -> token() == null));
        assertFalse(auth.rpcAuth());
    }
}
