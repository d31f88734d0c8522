/*
 * Plain holder with public fields and no validation; toString prints every field, including pl and
 * ext in full, so logging an instance logs all of its content.
 */
package com.alipay.mobile.chatsdk.model;

import com.alipay.android.hackbyte.ClassVerifier;

public class TunnelMessageDown {
    public String appId;
    public String mk;
    public long mct;
    public String st;
    public String toId;
    public String mId;
    public String isSc;
    public String ext;
    public String pl;

    public TunnelMessageDown() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }

    @Override
    public String toString(){
        return "TunnelMessageDown [appId=" + appId + ", mk=" + mk + ", mct=" + mct + ", st=" + st + ", toId=" + toId
                + ", mId=" + mId + ", isSc=" + isSc + ", ext=" + ext + ", pl=" + pl + "]";
    }
}
