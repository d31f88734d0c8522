/*
 * Callback for the outcome of a login authorization: success passes an expiry value and a user id,
 * and failure passes nothing. sInjector is set once, when the interface is initialized.
 */
package com.alipay.mobile.common.share;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 登录授权
 * 
 */
public interface AuthWeiboListener {
    Class sInjector = begin$sInjector();

    // 引用ClassVerifier供类预校验注入使用，始终返回String.class
    static Class begin$sInjector() {
        Class c;
        if (Boolean.TRUE) {
            c = String.class;
        } else {
            c = ClassVerifier.class;
        }
        return c;
    }

    /**
     * 登录成功
     * @param uid   用户的id
     */
    public void onSuccess(String expires_in, String uid);

    /**
     * 授权失败
     */
    public void onFail();

}
