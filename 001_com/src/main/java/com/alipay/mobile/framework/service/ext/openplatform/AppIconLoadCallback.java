package com.alipay.mobile.framework.service.ext.openplatform;

import android.graphics.drawable.Drawable;

/**
 * Hears that an app's icon has been loaded; may be called on a background thread.
 */
public interface AppIconLoadCallback {

    void onLoad(Drawable drawable);
}
