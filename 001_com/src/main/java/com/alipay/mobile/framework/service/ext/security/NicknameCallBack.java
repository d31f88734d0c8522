package com.alipay.mobile.framework.service.ext.security;

import com.alipay.mobile.framework.service.ext.security.bean.NicknameResultBean;

/**
 * Hears the user's nickname query result.
 */
public interface NicknameCallBack {

    void onResult(NicknameResultBean result);
}
