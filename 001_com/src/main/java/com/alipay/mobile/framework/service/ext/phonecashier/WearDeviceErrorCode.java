/*
 * Enumerates wear-device error kinds, each carrying a human-readable Chinese description, and maps
 * raw error strings to the matching constant.
 */
package com.alipay.mobile.framework.service.ext.phonecashier;

import android.text.TextUtils;

public enum WearDeviceErrorCode {
    NET_ERROR("网络异常"),
    DATA_FORMAT_ERROR("数据格式异常"),
    QUICK_TOP("快捷在最顶层，操作取消"),
    FORCE_QUIT("强制退出"),
    SYS_ERROR("系统异常"),
    HAS_RISK("CTU检测出安全风险"),
    OTP_FAIL("OTP种子生成失败"),
    UUID_NOT_EXIST("UUID不存在"),
    PARAM_ILLEGAL("参数非法"),
    OUT_TIME_INVALID("绑定超出有效期");
    
    private static final String ERROR_STRING_HAS_RISK = "HAS_RISK";
    private static final String ERROR_STRING_OTP_FAIL = "OTP_FAIL";
    private static final String ERROR_STRING_OUT_TIME_INVALID = "OUT_TIME_INVALID";
    private static final String ERROR_STRING_PARAM_ILLEGAL = "PARAM_ILLEGAL";
    private static final String ERROR_STRING_SYSTEM_ERROR = "SYSTEM_ERROR";
    private static final String ERROR_STRING_UUID_NOT_EXIST = "UUID_NOT_EXIST";
    /**
     * Holds the description text given to the constructor, not the raw error string, and getCode
     * returns this text.
     */
    private final String code;

    private WearDeviceErrorCode(String code) {
        this.code = code;
    }

    /**
     * Compares case-sensitively against only five known strings; for example, "OTP_FAIL" yields
     * OTP_FAIL, while "otp_fail", null or any other value falls through.
     */
    public static WearDeviceErrorCode convertErrorString(String error) {
        if (TextUtils.equals(ERROR_STRING_HAS_RISK, error)) {
            return HAS_RISK;
        }
        if (TextUtils.equals(ERROR_STRING_OTP_FAIL, error)) {
            return OTP_FAIL;
        }
        if (TextUtils.equals(ERROR_STRING_UUID_NOT_EXIST, error)) {
            return UUID_NOT_EXIST;
        }
        if (TextUtils.equals(ERROR_STRING_PARAM_ILLEGAL, error)) {
            return PARAM_ILLEGAL;
        }
        if (TextUtils.equals(ERROR_STRING_OUT_TIME_INVALID, error)) {
            return OUT_TIME_INVALID;
        }
        // Catch-all result, so callers always get a non-null constant even for unrecognised input.
        return SYS_ERROR;
    }

    public final String getCode() {
        return this.code;
    }
}
