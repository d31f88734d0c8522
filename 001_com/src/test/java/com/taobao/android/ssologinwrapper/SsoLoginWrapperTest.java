package com.taobao.android.ssologinwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.taobao.android.sso.CalledFromWrongThreadException;
import com.taobao.android.sso.UserInfo;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SsoApiStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the wrapper stands alone, without the app's boot
public class SsoLoginWrapperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<String>();

    private final SsoLoginResultListener listener = new SsoLoginResultListener() {
        public SsoLoginConfirmView onConfirmUIShowed(SsoLoginConfirmView view) {
            return null;
        }

        public void onSsoLoginClicked(UserInfo userInfo) {
            results.add("login:" + userInfo.mNick);
        }

        public void onChangeSsoLoginClicked() {
            results.add("change");
        }

        public void onFailedResult(String reason) {
            results.add(reason);
        }
    };

    private TextView text(Dialog dialog, String id) {
        return (TextView) dialog.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    @Test
    public void anAccountSharedByAnotherAppIsConfirmedInTheDialogAndHandedBack() throws Exception {
        final SsoLoginWrapper wrapper = new SsoLoginWrapper(app, null);
        wrapper.shareSsoToken("ann", wrapper.alipayAccountType(), "token-1", "Shop");
        Thread caller = new Thread(() -> wrapper.loginWithType(wrapper.alipayAccountType(), true, app, listener));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ann", text(dialog, "sso_tv_nick").getText().toString());
        assertEquals("在Shop已登录", text(dialog, "sso_tv_ssoinfo").getText().toString());
        text(dialog, "sso_btn_login").performClick();
        assertEquals("[login:ann]", results.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSecondLoginFromAnotherScreenShowsItsOwnDialog() throws Exception {
        final SsoLoginWrapper wrapper = new SsoLoginWrapper(app, null);
        wrapper.shareSsoToken("ann", wrapper.alipayAccountType(), "token-1", "Shop");
        for (int i = 0; i < 2; i++) {
            final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            Thread caller = new Thread(() -> wrapper.loginWithType(wrapper.alipayAccountType(), true, screen, listener));
            caller.start();
            caller.join();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(screen, ((ContextWrapper) dialog.getContext()).getBaseContext());
            text(dialog, "sso_btn_login").performClick();
        }
        assertEquals("[login:ann, login:ann]", results.toString());
    }

    @Test
    public void aLoginWithoutUiAndWithoutAListenerDoesNotCrash() throws Exception {
        final SsoLoginWrapper wrapper = new SsoLoginWrapper(app, null);
        wrapper.shareSsoToken("ann", wrapper.alipayAccountType(), "token-1", "Shop");
        Thread caller = new Thread(() -> wrapper.loginWithType(wrapper.alipayAccountType(), false, app, null));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noSharedAccountFailsAndTheMainThreadIsRefused() throws Exception {
        final SsoLoginWrapper wrapper = new SsoLoginWrapper(app, null);
        Thread caller = new Thread(() -> wrapper.loginWithType(wrapper.taobaoAccountType(), true, app, listener));
        caller.start();
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[sso:no_acount_matched]", results.toString());
        try {
            wrapper.loginWithType(wrapper.taobaoAccountType(), true, app, listener);
            fail();
        } catch (CalledFromWrongThreadException expected) {
        }
    }

    @Test
    public void whiteListUpdateStoresTheServersSettingsAndWaitsADayBeforeAskingAgain() throws Exception {
        final List<String> asked = new ArrayList<String>();
        SsoApiStandIn server = new SsoApiStandIn();
        server.register("com.taobao.mtop.login.sso.getSsoProperties", params -> {
            asked.add(params.getString("version"));
            return new JSONObject().put("currentTimeMillis", System.currentTimeMillis()).put("httpsSupport", false)
                    .put("version", "2").put("ssoExpireTime", 3600)
                    .put("whiteList", new JSONArray().put(new JSONObject().put("pubKey", "3082")));
        });
        server.start(0);
        System.setProperty("sso.env", "2"); // a test environment: plain http
        try {
            SsoLoginWrapper wrapper = new SsoLoginWrapper(app,
                    new GetWhiteListParam("ttid", "imei", "imsi", null, "device", null, "appKey"));
            wrapper.updateWhiteList();
            wrapper.updateWhiteList();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
            assertEquals(1, asked.size());
            assertEquals(3600 * 1000L, sp.getLong("ssotimestamp", -1));
            assertFalse(sp.getBoolean("userhttpsconnect", true));
            assertEquals("2", sp.getString("remoteversion", null));
        } finally {
            System.clearProperty("sso.env");
            server.stop();
        }
    }
}
