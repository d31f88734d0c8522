package com.alipay.pushsdk.push.amnet;

/**
 * The last link state amnet reported (AmnetEventListener.change).
 */
public class AmnetStatus {
    public static volatile int stateCode = AmnetLinkageConstants.STATE_UNINIT;

    public static String currentStateStr() {
        return AmnetLinkageConstants.stateCodeToHumanString(stateCode);
    }
}
