package com.alipay.mobile.framework.service;

import android.os.Bundle;

/**
 * A framework service that lives as long as the process: create runs onCreate once, destroy runs
 * onDestroy.
 */
public abstract class CommonService extends MicroService {

    private boolean activated = false;

    @Override
    public final void create(Bundle params) {
        if (activated) {
            return;
        }
        onCreate(params);
        activated = true;
    }

    @Override
    public final void destroy(Bundle params) {
        onDestroy(params);
        activated = false;
    }

    @Override
    public final boolean isActivated() {
        return activated;
    }
}
