/*
 * Plain holder of four public fields with no validation; toString prints all four, pl included.
 */
package com.alipay.mobile.chatsdk.model;

import com.alipay.android.hackbyte.ClassVerifier;

public class TunnelMessageUp {
    public String appId;
    public String mId;
    public String toId;
    public String pl;

    public TunnelMessageUp() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public String toString(){
        return "TunnelMessageUp [appId=" + appId + ", mId=" + mId + ", toId=" + toId + ", pl=" + pl + "]";
    }
}
