/*
 * Serializable reply to the locale-setting call, with a success flag, a failure reason and the
 * locale the call returns.
 */
package com.alipay.mobileappcommon.biz.rpc.locale.model;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.Serializable;

public class LocaleSetResp implements Serializable
{
    public boolean success;                         //成功或失败
    public String  reason;                          //失败时的返回信息

    public String  locale;                          //设置返回的语言环境

    public LocaleSetResp() {
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
