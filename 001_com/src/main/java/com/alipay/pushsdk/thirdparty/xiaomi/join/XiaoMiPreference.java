/*
 * Keeps the principal id and the reg id in a preferences store named "mi_value", through one
 * lazily built instance tied to the application context. The principal id goes through
 * XiaoMiUtil.encode before it is saved and XiaoMiUtil.decode when it is read, while the reg id is
 * stored exactly as given. A null context makes the getters return null and the setters return
 * false.
 */
package com.alipay.pushsdk.thirdparty.xiaomi.join;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.pushsdk.thirdparty.xiaomi.XiaoMiUtil;
import com.alipay.pushsdk.util.PushPreferencesBase;

public class XiaoMiPreference extends PushPreferencesBase {
    private static XiaoMiPreference instance;

    private XiaoMiPreference(Context context) {
        super(context, false);
    }

    public static String getPrincipalId(Context context) {
        if (context == null) {
            return null;
        } else {
            return XiaoMiUtil.decode(getInstance(context).getString2("principal_id"));
        }
    }

    public static boolean setPrincipalId(Context context, String principalId) {
        if (context == null || principalId == null) {
            return false;
        } else if (TextUtils.isEmpty(principalId)) {
            return getInstance(context).putString2("principal_id", "");
        } else {
            String encodePrincipalId = XiaoMiUtil.encode(principalId);
            return getInstance(context).putString2("principal_id", encodePrincipalId);
        }
    }

    public static String getRegId(Context context) {
        if (context == null) {
            return null;
        }
        return getInstance(context).getString2("reg_id");
    }

    public static boolean setRegId(Context context, String regId) {
        if (context == null || regId == null) {
            return false;
        }
        return getInstance(context).putString2("reg_id", regId);
    }

    private static XiaoMiPreference getInstance(Context context) {
        // The first caller's application context builds the instance, and contexts passed on later
        // calls are ignored.
        if (instance == null) {
            synchronized (XiaoMiPreference.class) {
                if (instance == null) {
                    instance = new XiaoMiPreference(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public final String getPreferencesName() {
        return "mi_value";
    }
}
