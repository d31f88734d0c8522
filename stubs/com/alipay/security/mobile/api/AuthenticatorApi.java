// Stand-in for the phone's payment authenticator SDK (fingerprint/IFAA). This machine has no
// authenticator: no call was ever made to one, so there is no diagnose code to give.
package com.alipay.security.mobile.api;

public class AuthenticatorApi {
    private static String lastDiagnoseCode;

    /** The diagnose code of the authenticator's last call, null when none was made. */
    public static String getLastDiagnoseCode() {
        return lastDiagnoseCode;
    }
}
