/*
 * Callback for fetching a user's avatar: onSuccess receives the picture URL, and onFail signals
 * that none was obtained. sInjector is set once, when the interface is initialized.
 */
package com.alipay.mobile.common.share;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 获取用户头像
 * 
 */
public interface GetWeiboUserPicListener {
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
     * 成功
     * 
     * @param url 头像url
     */
    public void onSuccess(String url);

    /**
     * 失败
     */
    public void onFail();
}
