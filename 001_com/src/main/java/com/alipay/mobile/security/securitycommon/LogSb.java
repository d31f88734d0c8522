/*
 * Collects log fragments into one string, ending each fragment with "###".
 */
package com.alipay.mobile.security.securitycommon;

import android.text.TextUtils;

public class LogSb {
    private StringBuffer sb ;
    public LogSb(){
        sb = new StringBuffer();
    }

    public final void append2(String temp){
        // Null or empty fragments are skipped: append2("a"), append2(""), append2("b") yields
        // "a###b###".
        if(sb!=null && !TextUtils.isEmpty(temp)){
            sb.append(temp).append("###");
        }
    }

    public String toString(){
        if(sb!=null){
            return sb.toString();
        }
        return "";
    }
}
