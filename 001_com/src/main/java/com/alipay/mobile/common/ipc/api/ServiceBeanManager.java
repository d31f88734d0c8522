package com.alipay.mobile.common.ipc.api;

/**
 * The objects this process serves over IPC, by their interface.
 */
public interface ServiceBeanManager {
}
