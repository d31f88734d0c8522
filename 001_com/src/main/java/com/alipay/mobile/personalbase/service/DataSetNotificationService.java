package com.alipay.mobile.personalbase.service;

import android.net.Uri;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.personalbase.notification.DataContentObserver;

/**
 * Tells observers when social data (contacts, recent sessions ...) behind a uri changes.
 */
public abstract class DataSetNotificationService extends ExternalService {

    /** notifyForDescendents: also hear changes of uris under uri. */
    public abstract void registerContentObserver(Uri uri, boolean notifyForDescendents, DataContentObserver observer);

    public abstract void unregisterContentObserver(DataContentObserver observer);
}
