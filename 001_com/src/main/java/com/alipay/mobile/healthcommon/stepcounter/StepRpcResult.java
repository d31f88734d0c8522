package com.alipay.mobile.healthcommon.stepcounter;

/**
 * The answer of a step RPC: whether it succeeded and the steps the server holds for today.
 */
public class StepRpcResult {
    public boolean success;
    public int steps;
}
