// Stand-in for the phone's payment authenticator SDK (fingerprint/IFAA). This machine has no
// authenticator: no call was ever made to one, so there is no diagnose code to give, and no
// device was registered with it, so there is no registration data.
package com.alipay.security.mobile.api;

import android.content.Context;

public class AuthenticatorApi {
    private static String lastDiagnoseCode;

    /** The diagnose code of the authenticator's last call, null when none was made. */
    public static String getLastDiagnoseCode() {
        return lastDiagnoseCode;
    }

    /** The registration data of the user's device of that kind; null, none is registered here. */
    public static String getRegAuthData(Context context, int authType, int wearType, String userId) {
        return null;
    }
}
