package com.alipay.mobile.common.ipc.api.aidl;

import android.os.IInterface;

/**
 * The other process's end of the IPC channel, as bound.
 */
public interface IIPCManager extends IInterface {
}
