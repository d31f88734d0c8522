/*
 * Keeps registered start-app callbacks in a synchronized HashSet and, on notifyStartApp, calls
 * onBeforeStartApp for status 0 or onAfterStartApp for status 1; other status values are ignored.
 */
package com.alipay.android.launcher;

import java.util.HashSet;
import java.util.Set;

public class TaskDispatchServiceImpl extends TaskDispatchService {

	/**
	 * Duplicates are ignored and call order is unspecified; callbacks run under the lock, and
	 * changing the set from inside one would throw ConcurrentModificationException.
	 */
	private Set<StartAppCallback> callbacks = new HashSet<StartAppCallback>();
    
	@Override
	public void notifyStartApp(String appId, int status) {
		if(status == 0) {
			//执行前
			synchronized (callbacks) {
				for(StartAppCallback callback : callbacks) {
					callback.onBeforeStartApp(appId);
				}
			}
		}else if(status == 1) {
			//执行后
			synchronized (callbacks) {
				for(StartAppCallback callback : callbacks) {
					callback.onAfterStartApp(appId);
				}
			}
		}
	}
	
	@Override
	public void registerStartAppCallback(StartAppCallback callback) {
		synchronized (callbacks) {
			callbacks.add(callback);
		}
	}

	@Override
	public void unregisterStartAppCallback(StartAppCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}
}
