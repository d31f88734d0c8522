package com.alipay.mobile.nebula.provider;

/**
 * Whether a user is signed in, for the H5 container.
 */
public interface H5LoginProvider {

    boolean isLogin();
}
