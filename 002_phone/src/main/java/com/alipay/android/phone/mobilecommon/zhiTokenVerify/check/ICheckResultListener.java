package com.alipay.android.phone.mobilecommon.zhiTokenVerify.check;

import com.alipay.android.phone.mobilecommon.zhiTokenVerify.CheckResult;

/**
 * Result of one checker (local service or server).
 */
public interface ICheckResultListener {
    void onResult(CheckResult result);
}
