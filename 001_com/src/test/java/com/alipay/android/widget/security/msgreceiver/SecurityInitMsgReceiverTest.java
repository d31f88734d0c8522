package com.alipay.android.widget.security.msgreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ali.user.mobile.db.LoginHistoryDao;
import com.ali.user.mobile.login.LoginHistory;
import com.alipay.android.widget.security.MetaInfo;
import com.alipay.mobile.accountauthbiz.AccountFixture;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.ServiceFixture;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.mobile.framework.service.ext.security.impl.AuthServiceImpl;
import com.alipay.mobile.security.util.AuthUtil;
import com.alipay.mobile.security.util.TaobaoAuthUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the part runs on the framework alone, without the app's boot
public class SecurityInitMsgReceiverTest {
    private static final String USER = "2088000000000081";

    @Test
    public void afterLoginTheLogoutMarkIsClearedTheSwitchStoredAndALoginWithoutPasswordRecordsItsTime() throws Exception {
        // the framework registers this part's receiver from its MetaInfo
        MicroApplicationContext framework = AccountFixture.framework(new MetaInfo());
        final Application app = RuntimeEnvironment.getApplication();
        StandInServers servers = StandInServers.start();
        servers.login.addAccount(USER, "wifi@example.com", "secret", "Wifi");
        TaobaoAuthUtil.setLogoutStatus(app, USER, "true"); // the user had logged out
        LoginHistory history = new LoginHistory();
        history.userId = USER;
        history.type = "alipay";
        history.loginTime = 1;
        LoginHistoryDao.get(app).saveHistory(history);
        framework.getPipelineByName("com.alipay.mobile.client.STARTED").start();
        ((AuthServiceImpl) framework.getExtServiceByInterface(AuthService.class.getName())).login("wifi@example.com", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceFixture.await(() -> "false".equals(app.getSharedPreferences("taobao_auth_util", 0)
                .getString("logout_status_" + USER, null))));

        // a message that can't be read is still acknowledged and changes nothing
        final String bad = servers.sync.publish("MS-ISWIFIDL", USER, "[{\"pl\":\"no json\"}]");
        assertTrue(ServiceFixture.await(() -> !servers.sync.unacknowledged().contains(bad)));
        assertEquals(-1, AuthUtil.getUserSilentSwitchState());

        String pl = "{\"isWifi\":1,\"userid\":\"" + USER + "\"}";
        final String id = servers.sync.publish("MS-ISWIFIDL", USER, "[{\"pl\":" + new com.google.gson.Gson().toJson(pl) + "}]");

        assertTrue(ServiceFixture.await(() -> AuthUtil.getUserSilentSwitchState() == 1));
        assertTrue(ServiceFixture.await(() -> !servers.sync.unacknowledged().contains(id)));

        // a login with password keeps the login time; one without (auto login) has it recorded 5 s later
        assertEquals(1, LoginHistoryDao.get(app).getLoginHistoryByUserId(USER, "alipay").loginTime);
        long before = System.currentTimeMillis();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.alipay.security.login")
                .putExtra("userId", USER).putExtra("com.alipay.security.withPwd", false));
        assertTrue(ServiceFixture.await(() -> LoginHistoryDao.get(app).getLoginHistoryByUserId(USER, "alipay").loginTime >= before));
    }
}
