package com.alipay.android.phone.mobilecommon.zhiTokenVerify.check;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.CheckResult;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AlipayTokenSdkLogger;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.TokenSdkUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 云端检测：把加密后的口令请求发给口令检测服务端，解析其返回
 */
public class NetTokenChecker {
    private static final String TAG = "NetTokenChecker";
    public static final int NET_TIME_OUT = 5000;
    /**
     * 口令检测服务端地址
     */
    public static String sCheckUrl = "http://127.0.0.1:18931/token/check";

    public void checkToken(final Context context, final String text, final ICheckResultListener listener) {
        TokenSdkUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                listener.onResult(checkTokenSync(context, text));
            }
        });
    }

    private CheckResult checkTokenSync(Context context, String text) {
        HttpURLConnection connection = null;
        try {
            String request = TokenSdkUtils.buildTokenRequest(context, text);
            if (request == null) {
                return new CheckResult(CheckResult.ERROR_PARAMS_ERROR, null, null, false, false, "NET");
            }
            connection = (HttpURLConnection) new URL(sCheckUrl).openConnection();
            connection.setConnectTimeout(NET_TIME_OUT);
            connection.setReadTimeout(NET_TIME_OUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = connection.getOutputStream();
            os.write(request.getBytes("UTF-8"));
            os.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AlipayTokenSdkLogger.d(TAG, "http code:" + connection.getResponseCode());
                return new CheckResult(CheckResult.ERROR_NET, null, null, false, false, "NET");
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            is.close();
            return parseResult(context, bos.toString("UTF-8"), "NET");
        } catch (Exception e) {
            AlipayTokenSdkLogger.e(TAG, "net check error:" + e.getMessage());
            return new CheckResult(CheckResult.ERROR_NET, null, null, false, false, "NET");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 解析检测结果 {"code":200,"token":"...","sec":md5(token + 包名 + "share")}；sec 不符时为 ERROR_CHECK_SEC
     */
    static CheckResult parseResult(Context context, String json, String checkType) {
        try {
            JSONObject result = new JSONObject(json);
            int code = result.getInt("code");
            String token = result.optString("token", null);
            String sec = result.optString("sec", null);
            if (code != CheckResult.SUCCESS) {
                return new CheckResult(code, null, null, false, code == CheckResult.ERROR_NO_VALIDATE_TOKEN, checkType);
            }
            String md5 = TokenSdkUtils.md5(token + context.getPackageName() + "share");
            if (TextUtils.isEmpty(token) || !md5.equalsIgnoreCase(sec)) {
                return new CheckResult(CheckResult.ERROR_CHECK_SEC, null, null, false, false, checkType);
            }
            return new CheckResult(CheckResult.SUCCESS, token, sec, true, true, checkType);
        } catch (Exception e) {
            AlipayTokenSdkLogger.e(TAG, "parse result error:" + e.getMessage());
            return new CheckResult(CheckResult.ERROR_COMMON, null, null, false, false, checkType);
        }
    }
}
