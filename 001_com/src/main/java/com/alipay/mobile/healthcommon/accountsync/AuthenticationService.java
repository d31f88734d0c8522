/*
 * Bound service that returns the binder of the Authenticator built in onCreate; starting it does
 * no work.
 */
package com.alipay.mobile.healthcommon.accountsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticationService extends Service {
    private Authenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        // If onCreate hasn't built the authenticator yet, binding returns null.
        return authenticator == null ? null : authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system won't recreate the service after killing it only to
        // redeliver a start.
        return START_NOT_STICKY;
    }    
}
