/*
 * Declares the external service that holds start-app callbacks and passes app start events to
 * them; its lifecycle hooks do nothing, so implementations need no setup or teardown.
 */
package com.alipay.android.launcher;

import android.os.Bundle;

import com.alipay.mobile.framework.service.ext.ExternalService;

public abstract class TaskDispatchService extends ExternalService{

	public abstract void registerStartAppCallback(StartAppCallback callback);
	public abstract void unregisterStartAppCallback(StartAppCallback callback);
	
	public abstract void notifyStartApp(String appId, int status);
	
	@Override
    protected void onCreate(Bundle configMap) {
        
    }

    @Override
    protected void onDestroy(Bundle configMap) {
        
    }

	public interface StartAppCallback {
		void onBeforeStartApp(String appId);
		void onAfterStartApp(String appId);
	}
}
