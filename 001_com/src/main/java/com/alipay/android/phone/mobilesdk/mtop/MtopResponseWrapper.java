/*
 * Holds one request's outcome: a typed output object plus one of four statuses, both read and
 * written through plain getters and setters that do no checks.
 */
package com.alipay.android.phone.mobilesdk.mtop;

import android.util.Log;

import com.alipay.android.hackbyte.ClassVerifier;

/**
 * 接口返回响应对象封装类
 * 
 */
public class MtopResponseWrapper<OutputDO> {

    /** 接口响应状态: 成功, 网络错误, 业务或服务端错误, 会话失效 */
    public enum Status {
        SUCCESS, NETWORK_ERROR, SERVER_ERROR, SESSION_INVALID
    }

    /** OutputDO实例 */
    OutputDO outputDO;
    /** 接口响应状态  */
    MtopResponseWrapper.Status responseStatus;

    /**
     * Both fields start as null, so a caller that reads before the setters run gets null for the
     * output and for the status.
     */
    public MtopResponseWrapper() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    public OutputDO getOutputDO() {
        return outputDO;
    }

    public MtopResponseWrapper.Status getResponseStatus() {
        return responseStatus;
    }

    public void setOutputDO(OutputDO outputDO) {
        this.outputDO = outputDO;
    }

    public void setResponseStatus(MtopResponseWrapper.Status responseStatus) {
        this.responseStatus = responseStatus;
    }
}
