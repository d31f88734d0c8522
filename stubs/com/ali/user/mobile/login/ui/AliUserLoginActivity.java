// Stands in for the login SDK's login screen (a sign-in service, not rebuilt): logon id, password and a
// sign-in button. The request (with the host's integrity data from its DexHandler) goes through the host's
// RpcService to the login server; the host's caller hears the answer. The password is encrypted with the
// RSA key the host's RSA hook gives (RSA/ECB/PKCS1Padding, Base64); with no key it is sent as typed.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.dataprovider.AppDataProvider;
import com.ali.user.mobile.db.LoginHistoryDao;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.AliUserLogin;
import com.ali.user.mobile.login.DefaultLoginCaller;
import com.ali.user.mobile.login.LoginHistory;
import com.ali.user.mobile.rpc.facade.UnifyLoginFacade;
import com.ali.user.mobile.rpc.vo.mobilegw.RSAPKeyResult;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginReq;
import com.ali.user.mobile.rpc.vo.mobilegw.login.UnifyLoginRes;
import com.ali.user.mobile.rsa.RSAHandler;
import com.ali.user.mobile.util.TrustTokenUtil;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AliUserLoginActivity extends Activity {

    private EditText logonId;
    private EditText password;
    private TextView message;
    private final Handler main = new Handler(Looper.getMainLooper());

    private final AbsNotifyFinishCaller finishCaller = new AbsNotifyFinishCaller() {
        @Override
        public void notifyFinish() {
            main.post(new Runnable() {
                public void run() {
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        AppDataProvider provider = AliUserLogin.getDataProvider();
        title.setText(provider == null ? "Sign in" : provider.getAppName());
        page.addView(title);
        logonId = new EditText(this);
        logonId.setTag("logonId");
        logonId.setHint("Account");
        logonId.setText(getIntent().getStringExtra("loginId"));
        page.addView(logonId);
        password = new EditText(this);
        password.setTag("password");
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        page.addView(password);
        Button signIn = new Button(this);
        signIn.setTag("signIn");
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                login(logonId.getText().toString(), password.getText().toString());
            }
        });
        page.addView(signIn);
        message = new TextView(this);
        message.setTag("message");
        page.addView(message);
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        DefaultLoginCaller caller = AliUserLogin.getLoginCaller();
        if (caller != null) {
            caller.cancelLogin(finishCaller);
        } else {
            finish();
        }
    }

    private static String encrypt(String password, RSAPKeyResult key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key.rsaPK, Base64.NO_WRAP))));
            return Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return password;
        }
    }

    private void login(String id, final String pwd) {
        final UnifyLoginReq req = new UnifyLoginReq();
        req.logonId = id;
        AppDataProvider provider = AliUserLogin.getDataProvider();
        if (provider != null) {
            req.appKey = provider.getAppKey();
            req.productId = provider.getProductId();
            req.productVersion = provider.getProductVersion();
            req.deviceId = provider.getDeviceId();
        }
        new Thread(new Runnable() {
            public void run() {
                RSAHandler rsa = AliUserLogin.getRsaHandler();
                RSAPKeyResult key = rsa == null ? null : rsa.getRSAKey();
                req.password = key == null || key.rsaPK == null ? pwd : encrypt(pwd, key);
                if (AliUserLogin.getDexHandler() != null) {
                    AliUserLogin.getDexHandler().setDevInfo(req);
                }
                UnifyLoginRes res;
                try {
                    RpcService rpc = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                            .findServiceByInterface(RpcService.class.getName());
                    res = rpc.getRpcProxy(UnifyLoginFacade.class).unifyLogin(req);
                } catch (RpcException e) {
                    res = new UnifyLoginRes();
                    res.resultCode = String.valueOf(e.getCode());
                    res.memo = "Network error, try again";
                }
                finished(res);
            }
        }, "AliUserLogin").start();
    }

    private void finished(final UnifyLoginRes res) {
        final DefaultLoginCaller caller = AliUserLogin.getLoginCaller();
        if (res != null && res.success) {
            TrustTokenUtil.saveToken(this, res.userId, res.token);
            if (caller == null || caller.isSaveHistory()) {
                LoginHistory history = new LoginHistory();
                history.userId = res.userId;
                history.type = "alipay";
                history.loginTime = System.currentTimeMillis();
                LoginHistoryDao.get(this).saveHistory(history);
            }
            if (caller != null) {
                caller.postFinishLogin(res, finishCaller);
            } else {
                finishCaller.notifyFinish();
            }
            return;
        }
        main.post(new Runnable() {
            public void run() {
                message.setText(res == null || res.memo == null ? "Sign-in failed" : res.memo);
                if (caller != null) {
                    caller.failLogin(res, finishCaller);
                }
            }
        });
    }
}
