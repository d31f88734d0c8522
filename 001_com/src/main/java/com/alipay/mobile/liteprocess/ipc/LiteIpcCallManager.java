/*
 * Holds one lazily created, process-wide instance that caches the IPC manager and IPC context
 * manager obtained from IPCApiFactory. Each getter fetches its object on first use. If the factory
 * throws, the getter logs the exception under the LiteProcess tag and returns null, so a later
 * call tries the factory again.
 */
package com.alipay.mobile.liteprocess.ipc;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alipay.mobile.common.ipc.api.IPCApiFactory;
import com.alipay.mobile.common.ipc.api.IPCContextManager;
import com.alipay.mobile.common.ipc.api.ServiceBeanManager;
import com.alipay.mobile.common.ipc.api.aidl.IIPCManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;

public class LiteIpcCallManager {

	IIPCManager ipcManager;

	ServiceBeanManager serviceBeanManager;

	private IPCContextManager contextManager;

	private static LiteIpcCallManager instance;

	private LiteIpcCallManager() {
	}

	/**
	 * Checks the instance first without locking, then checks again inside the class lock, so two
	 * threads that both pass the first check create only one instance.
	 */
	static final LiteIpcCallManager getInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (LiteIpcCallManager.class) {
			if (instance != null) {
				return instance;
			}

			instance = new LiteIpcCallManager();
		}
		return instance;
	}

	final @Nullable IIPCManager getIpcManager() {
		if (ipcManager == null) {
			try {
				ipcManager = IPCApiFactory.getIPCManager();
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error("LiteProcess", Log.getStackTraceString(e));
			}
		}

		return ipcManager;
	}

	final @Nullable IPCContextManager getContextManager() {
		if (contextManager == null) {
			try {
				contextManager = IPCApiFactory.getIPCContextManager();
			} catch (Exception e) {
				LoggerFactory.getTraceLogger().error("LiteProcess", Log.getStackTraceString(e));
			}
		}
		return contextManager;
	}
}
