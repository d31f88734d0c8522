package com.alipay.android.phone.mobilecommon.zhiTokenVerify.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.CheckResult;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AlipayTokenSdkLogger;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.TokenSdkUtils;
import com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken;
import com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckTokenListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本地检测：绑定钱包里的口令检测服务（ILocalServiceCheckToken），由它检测口令
 */
public class LocalTokenChecker {
    private static final String TAG = "LocalTokenChecker";
    public static final String ACTION_CHECK_TOKEN = "com.alipay.android.phone.wallet.sharetoken.aidl.ILocalServiceCheckToken";
    public static final String WALLET_PACKAGE = "com.eg.android.AlipayGphone";
    public static final int LOCAL_TIME_OUT = 3000;

    public void checkToken(final Context context, final String text, final ICheckResultListener listener) {
        final AtomicBoolean done = new AtomicBoolean(false);
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final ServiceConnection[] connection = new ServiceConnection[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finish(appContext, connection[0], done, listener,
                        new CheckResult(CheckResult.ERROR_TIME_OUT, null, null, false, false, "LOCAL"));
            }
        };
        connection[0] = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    ILocalServiceCheckToken.LocalServiceCheckTokenStub.asInterface(service).checkToken(
                            TokenSdkUtils.buildTokenRequest(appContext, text),
                            new ILocalServiceCheckTokenListener.LocalServiceCheckTokenListenerStub() {
                                @Override
                                public void onCheckResult(String tokenStatus) {
                                    TokenSdkUtils.cancelTask(timeout);
                                    finish(appContext, connection[0], done, listener,
                                            NetTokenChecker.parseResult(appContext, tokenStatus, "LOCAL"));
                                }
                            });
                } catch (Exception e) {
                    AlipayTokenSdkLogger.e(TAG, "local check error:" + e.getMessage());
                    TokenSdkUtils.cancelTask(timeout);
                    finish(appContext, connection[0], done, listener,
                            new CheckResult(CheckResult.BINDER_ERR, null, null, false, false, "LOCAL"));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                AlipayTokenSdkLogger.d(TAG, "service disconnected");
            }
        };

        Intent intent = new Intent(ACTION_CHECK_TOKEN);
        intent.setPackage(WALLET_PACKAGE);
        boolean bound = false;
        try {
            bound = appContext.bindService(intent, connection[0], Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            AlipayTokenSdkLogger.e(TAG, "bind error:" + e.getMessage());
        }
        if (!bound) {
            finish(appContext, null, done, listener,
                    new CheckResult(CheckResult.BINDER_ERR, null, null, false, false, "LOCAL"));
            return;
        }
        TokenSdkUtils.postDelayed(timeout, LOCAL_TIME_OUT);
    }

    private static void finish(Context context, ServiceConnection connection, AtomicBoolean done,
                               ICheckResultListener listener, CheckResult result) {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        if (connection != null) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                AlipayTokenSdkLogger.e(TAG, "unbind error:" + e.getMessage());
            }
        }
        listener.onResult(result);
    }
}
