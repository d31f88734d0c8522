package com.alipay.mobile.security.authcenter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.tablauncher.FrontPageActivity;
import com.alipay.android.tablauncher.R;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ext.security.AuthService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.LoginServerStandIn;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class LoginAppTest {

    private MicroApplicationContext framework;
    private final List<String> requests = new ArrayList<String>();
    private final List<String> broadcasts = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        framework = AccountFixture.framework();
        final StandInServers servers = StandInServers.start();
        servers.login.addAccount("2088000000000051", "ann@example.com", "secret", "Ann");
        servers.gateway.register(LoginServerStandIn.OPERATION, (type, body) -> {
            requests.add(new String(body, StandardCharsets.UTF_8));
            return servers.login.handle(type, body);
        });
        servers.gateway.register(LoginServerStandIn.RSA_OPERATION, servers.login.rsaKey);
        IntentFilter filter = new IntentFilter("com.alipay.security.login");
        filter.addAction("com.alipay.security.startlogin");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction() + ":" + intent.getStringExtra("userId"));
            }
        }, filter);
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

    /** Taps "Sign in" on the front page and waits for the login SDK's screen the login app opens. */
    private Activity openLoginScreen() throws Exception {
        FrontPageActivity page = Robolectric.buildActivity(FrontPageActivity.class).setup().get();
        page.findViewById(R.id.imageView).performClick();
        final Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        Class<? extends Activity> screen = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    private void signIn(Activity screen, String logonId, String password) {
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("logonId")).setText(logonId);
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("password")).setText(password);
        screen.getWindow().getDecorView().findViewWithTag("signIn").performClick();
    }

    @Test
    public void signInFromTheFrontPageLogsTheUserInWithTheClientsIntegrityData() throws Exception {
        Activity screen = openLoginScreen();
        signIn(screen, "ann@example.com", "secret");
        AuthService auth = framework.getExtServiceByInterface(AuthService.class.getName());
        assertTrue(await(() -> auth.isLogin() && screen.isFinishing()));
        assertEquals("2088000000000051", auth.getUserInfo().getUserId());
        assertTrue(await(() -> framework.findAppById("20000008") == null));
        assertEquals("[com.alipay.security.startlogin:null, com.alipay.security.login:2088000000000051]", broadcasts.toString());
        assertTrue(requests.get(0), requests.get(0).contains("\"dexTime\"") && requests.get(0).contains("\"clientDigest\""));
        assertFalse(requests.get(0), requests.get(0).contains("secret")); // the password went encrypted with the server's key
    }

    @Test
    public void wrongPasswordKeepsTheScreenWithTheServersAnswer() throws Exception {
        Activity screen = openLoginScreen();
        signIn(screen, "ann@example.com", "wrong");
        TextView message = screen.getWindow().getDecorView().findViewWithTag("message");
        assertTrue(await(() -> "login refused".equals(message.getText().toString())));
        AuthService auth = framework.getExtServiceByInterface(AuthService.class.getName());
        assertFalse(auth.isLogin());
        assertFalse(screen.isFinishing());
        assertNotNull(framework.findAppById("20000008"));
    }
}
