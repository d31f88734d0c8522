package com.alipay.android.app.pay;

/**
 * The result codes a payment ends with.
 */
public enum ResultStatus {
    SUCCEEDED(9000, "succeeded"),
    PROCESSING(8000, "processing"),
    FAILED(4000, "failed"),
    CANCELED(6001, "canceled"),
    NETWORK_ERROR(6002, "network error"),
    PAY_NETWORK_ERROR(6004, "pay network error");

    private final int status;
    private final String memo;

    ResultStatus(int status, String memo) {
        this.status = status;
        this.memo = memo;
    }

    public int getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }
}
