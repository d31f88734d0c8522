package com.alipay.android.launcher;

public interface TaskDispatchService$StartAppCallback {
	/**
	 * Called while the service holds its callback lock, so implementations must not register or
	 * unregister from inside.
	 */
	void onBeforeStartApp(String appId);
	void onAfterStartApp(String appId);
}
