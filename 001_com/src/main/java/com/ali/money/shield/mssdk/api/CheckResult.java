/*
 * Carries the outcome of a device risk check: a status code, a message and two data strings, all
 * of which setters can replace after construction.
 */
package com.ali.money.shield.mssdk.api;

public class CheckResult {
    /**
     * 0 means success, and each failure (timeout, exception, no network) has its own negative
     * value, so any negative result signals a failure.
     */
    public static final int RESULT_EXCEPTION = -2;
    public static final int RESULT_NO_NETWORK = -3;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_TIMEOUT = -1;
    /**
     * Risk levels run opposite to severity: 1 is the highest and 3 the weakest.
     */
    public static final int VIRUS_RISK_LEVEL_HIGH = 1;
    public static final int VIRUS_RISK_LEVEL_LOW = 2;
    public static final int VIRUS_RISK_LEVEL_WEAK = 3;
    private String briefData;
    private String detailData;
    private String detailMessage;
    private int result;

    public CheckResult(int result, String detailMessage, String briefData, String detailData) {
        this.result = result;
        this.detailMessage = detailMessage;
        this.briefData = briefData;
        this.detailData = detailData;
    }

    public String getBriefData() {
        return this.briefData;
    }

    public String getDetailData() {
        return this.detailData;
    }

    public String getDetailMessage() {
        return this.detailMessage;
    }

    public int getResult() {
        return this.result;
    }

    public void setBriefData(String briefData) {
        this.briefData = briefData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The brief string is printed under the label syncData and the detail string under
        // urlData; detailMessage is not printed.
        return "CheckResult{result=" + this.result + ", syncData='" + this.briefData + '\'' + ", urlData='" + this.detailData + '\'' + '}';
    }
}
