/*
 * Callback through which AliPayCheckTokenManager.check hands its CheckResult, which may be null,
 * to the caller.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify;

public interface ICheckListener {

    //返回结果
    public void onResult(CheckResult result);
}
