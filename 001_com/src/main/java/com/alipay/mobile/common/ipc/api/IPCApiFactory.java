package com.alipay.mobile.common.ipc.api;

import com.alipay.mobile.common.ipc.api.aidl.IIPCManager;

/**
 * Hands out the process's IPC channel once it is set up (bound to the other process).
 */
public final class IPCApiFactory {

    private static volatile IIPCManager sIpcManager;
    private static volatile IPCContextManager sContextManager;

    private IPCApiFactory() {
    }

    /** Called when the channel is bound. */
    public static void init(IIPCManager ipcManager, IPCContextManager contextManager) {
        sIpcManager = ipcManager;
        sContextManager = contextManager;
    }

    public static IIPCManager getIPCManager() {
        if (sIpcManager == null) {
            throw new IllegalStateException("IPC channel not bound");
        }
        return sIpcManager;
    }

    public static IPCContextManager getIPCContextManager() {
        if (sContextManager == null) {
            throw new IllegalStateException("IPC channel not bound");
        }
        return sContextManager;
    }
}
