package com.alipay.mobile.common.ipc.api.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.mobile.framework.AlipayApplication;

/**
 * Binds the main process to the push process's service, so the push process is created and kept
 * while the app runs.
 */
public interface BindPushServiceManager {

    void bindService();

    final class BindPushServiceFactory {
        private static BindPushServiceManager instance;

        private BindPushServiceFactory() {
        }

        public static synchronized BindPushServiceManager getInstance() {
            if (instance == null) {
                instance = new BindPushServiceManager() {
                    private boolean bound;

                    @Override
                    public synchronized void bindService() {
                        if (bound) {
                            return;
                        }
                        Context context = AlipayApplication.getInstance().getApplicationContext();
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.alipay.pushsdk.push.NotificationService");
                        bound = context.bindService(intent, new android.content.ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        }, Context.BIND_AUTO_CREATE);
                    }
                };
            }
            return instance;
        }
    }
}
