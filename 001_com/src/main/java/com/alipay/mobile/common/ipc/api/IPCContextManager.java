package com.alipay.mobile.common.ipc.api;

/**
 * This process's side of the IPC channel.
 */
public interface IPCContextManager {
}
