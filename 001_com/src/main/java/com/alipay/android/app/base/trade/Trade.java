package com.alipay.android.app.base.trade;

/**
 * One payment in progress: its id, the process that asked for it and how it is shown.
 */
public class Trade {
    private final int bizId;
    private final int pid;
    private boolean silent;
    private boolean fingerPay;

    public Trade(int bizId, int pid) {
        this.bizId = bizId;
        this.pid = pid;
    }

    public int getBizId() { return bizId; }
    public int getPid() { return pid; }
    /** A silent trade runs without cash-desk screens. */
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public boolean isFingerPay() { return fingerPay; }
    public void setFingerPay(boolean fingerPay) { this.fingerPay = fingerPay; }
}
