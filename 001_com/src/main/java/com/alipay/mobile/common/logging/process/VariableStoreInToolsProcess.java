package com.alipay.mobile.common.logging.process;

/**
 * Values the tools process keeps for the uploads it runs: the process that asked for the upload.
 */
public class VariableStoreInToolsProcess {
    public static volatile String invokerProcess;
}
