package com.alipay.mobile.framework.service;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

/**
 * Base of every service the framework creates: it is attached to the micro application context,
 * created once with create(Bundle) and torn down with destroy(Bundle).
 */
public abstract class MicroService {

    private MicroApplicationContext mMicroAppContext;

    public void attachContext(MicroApplicationContext context) {
        this.mMicroAppContext = context;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        if (mMicroAppContext == null) {
            mMicroAppContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        }
        return mMicroAppContext;
    }

    public abstract void create(Bundle params);

    public abstract void destroy(Bundle params);

    public abstract boolean isActivated();

    /** Runs once when the framework creates the service. */
    protected void onCreate(Bundle params) {
    }

    /** Runs when the framework destroys the service. */
    protected void onDestroy(Bundle params) {
    }
}
