package com.taobao.android.ssologinwrapper.remote;

/**
 * Subclasses parse the raw body and set the success flag, return code and info; httpCode is filled
 * by the request before parsing.
 */
public abstract class SsoRemoteResponse {

    public boolean mIsSuccess = false;
    /**
     * the key for unknow error
     */
    public static final String UNKNOWERR = "unknow_err";
    /** response retCode */
    public String mRetCode = null;
    /** response retInfo */
    public String mRetInfo = null;
    /**httpcode*/
    public int httpCode ;

    public abstract Object parse(byte[] response);

    public boolean isSuccess() {
        return mIsSuccess;
    }

}
