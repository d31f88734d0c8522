package com.alipay.pushsdk.thirdparty.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.alipay.pushsdk.util.log.LogUtil;

import java.nio.charset.StandardCharsets;

/**
 * The vendor push channel (MiPush): used on the vendor's devices only; the principal id is kept
 * Base64-encoded in its preferences.
 */
public class XiaoMiUtil {

    public static boolean isMiPushEnabled(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean canRegister(Context context) {
        return isMiPushEnabled(context);
    }

    public static void prepareRegistration(Context context) {
        LogUtil.d("XiaoMiUtil prepareRegistration on " + Build.MANUFACTURER);
    }

    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
