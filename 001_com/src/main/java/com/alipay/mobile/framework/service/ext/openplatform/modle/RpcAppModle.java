package com.alipay.mobile.framework.service.ext.openplatform.modle;

/**
 * The outcome of an app-config RPC: success, or the error code and message.
 */
public class RpcAppModle {
    private boolean isSuccess;
    private int errorCode;
    private String errorMsg;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
