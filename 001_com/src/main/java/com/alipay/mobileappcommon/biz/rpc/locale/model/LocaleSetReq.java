/*
 * Serializable request body for the locale-setting call, holding the locale to apply and the
 * requesting user's id.
 */
package com.alipay.mobileappcommon.biz.rpc.locale.model;

import com.alipay.android.hackbyte.ClassVerifier;

import java.io.Serializable;

public class LocaleSetReq implements Serializable
{
    public String  locale;  //设置的语言环境

    public String  userId;  //请求的UserId

    public LocaleSetReq() {
        if (Boolean.FALSE) {
            ClassVerifier.class.toString();
        }
    }
}
