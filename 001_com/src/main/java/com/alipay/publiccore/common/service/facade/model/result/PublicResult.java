package com.alipay.publiccore.common.service.facade.model.result;

/**
 * Common part of the public platform's RPC results: success flag, result code (200 = done) and message.
 */
public class PublicResult {
    public boolean success;
    public int resultCode;
    public String resultMsg;
}
