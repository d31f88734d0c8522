package com.alipay.android.app.ui.quickpay.util;

/**
 * The result code and info the current payment will end with.
 */
public class ResultCodeInstance {
    private static final ResultCodeInstance instance = new ResultCodeInstance();
    private String resultCode;
    private String resultInfo;
    private boolean netError;

    public static ResultCodeInstance getInstance() {
        return instance;
    }

    public synchronized String getResultCode() { return resultCode; }
    public synchronized void setResultCode(String code) { resultCode = code; }
    public synchronized String getResultInfo() { return resultInfo; }
    public synchronized void setResultInfo(String info) { resultInfo = info; }
    public synchronized boolean isNetError() { return netError; }
    public synchronized void setNetError(boolean netError) { this.netError = netError; }

    public synchronized void reset() {
        resultCode = null;
        resultInfo = null;
        netError = false;
    }
}
