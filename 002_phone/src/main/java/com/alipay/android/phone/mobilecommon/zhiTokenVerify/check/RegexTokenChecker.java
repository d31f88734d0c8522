package com.alipay.android.phone.mobilecommon.zhiTokenVerify.check;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.CheckResult;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AlipayTokenSdkLogger;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.RegexStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * 正则预检：文本至少命中 minMatchCount 条已存正则，才交给本地或云端检测
 */
public class RegexTokenChecker {
    private static final String TAG = "RegexTokenChecker";
    /**
     * 口令文本的最大长度
     */
    public static final int MAX_TEXT_LENGTH = 1024;

    public CheckResult checkTokenSync(Context context, String text) {
        if (TextUtils.isEmpty(text) || text.length() > MAX_TEXT_LENGTH) {
            return new CheckResult(CheckResult.ERROR_TEXT_EMPTY_OR_TOO_LONG, null, null, false, true, "REGEX");
        }
        try {
            String regexList = RegexStorage.getRegexList(context);
            if (TextUtils.isEmpty(regexList)) {
                AlipayTokenSdkLogger.d(TAG, "no regex list");
                return new CheckResult(CheckResult.ERROR_REG_CHECK, null, null, false, true, "REGEX");
            }
            JSONObject regexJson = new JSONObject(regexList);
            int minMatchCount = regexJson.getInt("minMatchCount");
            JSONArray regexs = new JSONArray(regexJson.getString("regexs"));
            int matchCount = 0;
            for (int i = 0; i < regexs.length(); i++) {
                if (Pattern.compile(regexs.getString(i)).matcher(text).find()) {
                    matchCount++;
                }
            }
            AlipayTokenSdkLogger.d(TAG, "match count:" + matchCount + ", min:" + minMatchCount);
            if (matchCount >= minMatchCount) {
                return new CheckResult(CheckResult.SUCCESS, text, null, true, false, "REGEX");
            }
            return new CheckResult(CheckResult.ERROR_NO_VALIDATE_TOKEN, null, null, false, true, "REGEX");
        } catch (Exception e) {
            AlipayTokenSdkLogger.e(TAG, "regex check error:" + e.getMessage());
            return new CheckResult(CheckResult.ERROR_REG_CHECK, null, null, false, true, "REGEX");
        }
    }
}
