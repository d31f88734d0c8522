/*
 * Holds the outcome of one token check: a status code from the constants below, the token and sec
 * data when present, how the check was made, and whether this result may end the combined check at
 * once. The result object is built by the checkers and read by AliPayCheckTokenManager.
 */
package com.alipay.android.phone.mobilecommon.zhiTokenVerify;

public class CheckResult {

    //成功
    public static final int SUCCESS = 200;
    //不是口令
    public static final int ERROR_NO_VALIDATE_TOKEN = 301;
    //安全信息错误
    public static final int ERROR_CHECK_SEC = 302;
    //参数错误
    public static final int ERROR_PARAMS_ERROR = 303;
    //超时
    public static final int ERROR_TIME_OUT = 304;
    //通用错误
    public static final int ERROR_COMMON = 305;
    //正则检测不合理
    public static final int ERROR_REG_CHECK = 306;
    //非法参数
    public static final int ERROR_TEXT_EMPTY_OR_TOO_LONG = 307;
    //网络错误
    public static final int ERROR_NET = 308;
    //binder错误
    public static final int BINDER_ERR = 309;

    //是否通过了口令检测
    public boolean success;
    //返回的错误码
    public int code;
    //口令
    public String token;
    //安全信息
    public String sec;
    //检测的方式
    public String checkType;
    //是否本结果就是最终结果，不需要等待其他的结果
    public boolean couldBeFinalResult;

    /**
     * The argument order differs from the field order: code, token, sec, success,
     * couldBeFinalResult, checkType. For example, new CheckResult(305, null, null, false, false,
     * "COMMON_ERROR") is the non-final error used after a combined check times out.
     */
    public CheckResult(int code, String token, String sec, boolean success,boolean couldBeFinalResult, String checkType) {
        this.code = code;
        this.sec = sec;
        this.token = token;
        this.success = success;
        this.couldBeFinalResult = couldBeFinalResult;
        this.checkType = checkType;
    }
}
