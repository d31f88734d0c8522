package com.alipay.android.phone.mobilecommon.zhiTokenVerify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.check.LocalTokenChecker;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.check.NetTokenChecker;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AesUtil;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.RegexStorage;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.TokenSdkUtils;
import com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken;
import com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener;
import com.alipay.mobile.framework.service.ServiceFixture;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import tokencheck.TokenCheckServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the manifest's LauncherApplication is not in the build yet
public class AliPayCheckTokenManagerTest {
    private static final String WALLET = "com.eg.android.AlipayGphone";
    private static final String REGEX = "{\"version\":2,\"minMatchCount\":1,\"regexs\":[\"\u00a5[A-Za-z0-9]{8}\u00a5\"]}";

    private Application app;
    private TokenCheckServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new AlipayTokenUpdateReceiver(), new IntentFilter("ALIPAY_Token_Regex_Bd"));
        server = new TokenCheckServer();
        server.addToken("\u00a5AbCd1234\u00a5");
        NetTokenChecker.sCheckUrl = server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void sendRegexUpdate(String pkg, String regex, String sec) throws Exception {
        JSONObject data = new JSONObject();
        data.put("package", pkg);
        data.put("regex", regex);
        data.put("sec", sec);
        app.sendBroadcast(new Intent("ALIPAY_Token_Regex_Bd").putExtra("pData", AesUtil.encrypt(data.toString())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sec(String regex, String pkg) {
        return TokenSdkUtils.md5(regex + pkg + "share");
    }

    private CheckResult check(String text, AliPayCheckTokenManager.CheckTokenType type) throws Exception {
        final AtomicReference<CheckResult> result = new AtomicReference<CheckResult>();
        final CountDownLatch latch = new CountDownLatch(1);
        AliPayCheckTokenManager.getInstance().check(app, text, type, new ICheckListener() {
            @Override
            public void onResult(CheckResult r) {
                result.set(r);
                latch.countDown();
            }
        });
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void regexBroadcastThenServerCheckFindsTheShareToken() throws Exception {
        sendRegexUpdate(WALLET, REGEX, sec(REGEX, WALLET));
        CheckResult result = check("快来看 \u00a5AbCd1234\u00a5 复制打开", AliPayCheckTokenManager.CheckTokenType.NET);
        assertTrue(result.success);
        assertEquals(CheckResult.SUCCESS, result.code);
        assertEquals("\u00a5AbCd1234\u00a5", result.token);
    }

    @Test
    public void allChecksTakeTheServerResultWhenTheWalletServiceIsMissing() throws Exception {
        sendRegexUpdate(WALLET, REGEX, sec(REGEX, WALLET));
        CheckResult result = check("\u00a5AbCd1234\u00a5", AliPayCheckTokenManager.CheckTokenType.ALL);
        assertTrue(result.success);
        assertEquals("NET", result.checkType);
    }

    @Test
    public void textsThatFailTheRegexOrAreUnknownToTheServerAreNoTokens() throws Exception {
        sendRegexUpdate(WALLET, REGEX, sec(REGEX, WALLET));
        CheckResult noMatch = check("just some text", AliPayCheckTokenManager.CheckTokenType.NET);
        assertFalse(noMatch.success);
        assertEquals(CheckResult.ERROR_NO_VALIDATE_TOKEN, noMatch.code);
        CheckResult unknown = check("\u00a5Zz999999\u00a5", AliPayCheckTokenManager.CheckTokenType.NET);
        assertFalse(unknown.success);
        assertEquals(CheckResult.ERROR_NO_VALIDATE_TOKEN, unknown.code);
        assertEquals(CheckResult.ERROR_TEXT_EMPTY_OR_TOO_LONG, check("", AliPayCheckTokenManager.CheckTokenType.NET).code);
    }

    @Test
    public void regexUpdatesNeedTheWalletPackageTheRightSecAndANewerVersion() throws Exception {
        sendRegexUpdate("com.other.app", REGEX, sec(REGEX, "com.other.app"));
        assertNull(RegexStorage.getRegexList(app));
        sendRegexUpdate(WALLET, REGEX, "0000");
        assertNull(RegexStorage.getRegexList(app));
        sendRegexUpdate(WALLET, REGEX, sec(REGEX, WALLET));
        assertEquals(REGEX, RegexStorage.getRegexList(app));
        String older = REGEX.replace("\"version\":2", "\"version\":1");
        sendRegexUpdate(WALLET, older, sec(older, WALLET));
        assertEquals(REGEX, RegexStorage.getRegexList(app));
    }

    @Test
    public void walletWithoutTheKnownSigningKeyIsNotOpened() {
        AliPayCheckTokenManager.getInstance().openAlipay(app, "\u00a5AbCd1234\u00a5");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLocalCheckIsAnsweredByTheWalletsTokenService() throws Exception {
        sendRegexUpdate(WALLET, REGEX, sec(REGEX, WALLET));
        // the wallet app's token service, which knows the token the request carries
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(LocalTokenChecker.ACTION_CHECK_TOKEN).setPackage(WALLET), new ComponentName(WALLET, "TokenService"),
                new ILocalServiceCheckToken.LocalServiceCheckTokenStub() {
                    @Override
                    public void checkToken(String request, ILocalServiceCheckTokenListener listener) throws RemoteException {
                        try {
                            String token = AesUtil.decrypt(new JSONObject(request).getString("tokenStr"));
                            listener.onCheckResult(new JSONObject().put("code", CheckResult.SUCCESS).put("token", token)
                                    .put("sec", TokenSdkUtils.md5(token + app.getPackageName() + "share")).toString());
                        } catch (JSONException e) {
                            throw new RemoteException(e.getMessage());
                        }
                    }
                });
        final AtomicReference<CheckResult> result = new AtomicReference<CheckResult>();
        AliPayCheckTokenManager.getInstance().check(app, "\u00a5AbCd1234\u00a5", AliPayCheckTokenManager.CheckTokenType.LOCAL,
                result::set);
        assertTrue(ServiceFixture.await(() -> {
            shadowOf(Looper.getMainLooper()).idle(); // the service connects on the main thread
            return result.get() != null;
        }));
        assertTrue(result.get().success);
        assertEquals("LOCAL", result.get().checkType);
        assertEquals("\u00a5AbCd1234\u00a5", result.get().token);
    }
}
