/*
 * Receives a broadcast carrying a new token regex and stores it through TokenSdkUtils.updateRegex
 * once the regex passes several checks. The pData extra is decrypted with AesUtil and parsed as
 * JSON. The JSON must name the wallet package and carry a sec value equal to the MD5 of regex +
 * package + "share". Any failed check returns quietly.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AesUtil;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.AlipayTokenSdkLogger;
import com.alipay.android.phone.mobilecommon.zhiTokenVerify.util.TokenSdkUtils;

import org.json.JSONObject;

public class AlipayTokenUpdateReceiver extends BroadcastReceiver {

    public static final String TAG = "AlipayTokenUpdateService";

    @Override
    public void onReceive(Context context, Intent intent) {
        AlipayTokenSdkLogger.d(TAG, "onReceive enter");

        try {
            if(intent == null) {
                return;
            }
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)) {
                return;
            }

            // Only the action ALIPAY_Token_Regex_Bd is handled; any other action is dropped
            // without a log.
            if(!TextUtils.equals(action, "ALIPAY_Token_Regex_Bd")) {
                return;
            }

            String pData = intent.getStringExtra("pData");
            if(TextUtils.isEmpty(pData)) {
                AlipayTokenSdkLogger.d(TAG, "data is empty");
                return;
            }

            String decryptJsonString = AesUtil.decrypt(pData);
            JSONObject decryptJson = new JSONObject(decryptJsonString);
            AlipayTokenSdkLogger.d(TAG, "decryptJson is:" + decryptJson);

            // getString throws JSONException when a key is missing, and that lands in the catch
            // below, so all three keys are required.
            String srcPackageName = decryptJson.getString("package");
            String sign = decryptJson.getString("sec");
            String newRegexString = decryptJson.getString("regex");
            if(TextUtils.isEmpty(newRegexString)) {
                AlipayTokenSdkLogger.d(TAG, "regex version is empty");
                return;
            }

            if(!TextUtils.equals(srcPackageName, "com.eg.android.AlipayGphone")) {
                AlipayTokenSdkLogger.d(TAG, "package is incorrect");
                return;
            }

            // The expected sec is md5(regex + package + "share"). For a regex "R", the hashed text
            // is "R", then the package name, then "share".
            StringBuilder sb = new StringBuilder(newRegexString);
            sb.append(srcPackageName).append("share");
            String md5Str = TokenSdkUtils.md5(sb.toString());

            // The match ignores case, so upper- and lower-case hex digests are both accepted; an
            // empty digest always fails.
            if (TextUtils.isEmpty(md5Str) || !md5Str.equalsIgnoreCase(sign)) {
                AlipayTokenSdkLogger.d(TAG, "sec is incorrect");
                return;
            }

            //更新正则
            TokenSdkUtils.updateRegex(context, newRegexString);
        } catch (Exception e) {
            // Decryption, JSON and update failures are only logged here.
            AlipayTokenSdkLogger.e(TAG, "AlipayTokenUpdateService onCreate error:" + e.getMessage());
        }

    }

}
