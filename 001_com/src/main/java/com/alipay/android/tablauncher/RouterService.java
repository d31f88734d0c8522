package com.alipay.android.tablauncher;

import android.content.Context;
import android.net.Uri;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * Told of each normal launch with the uri it carried (null for the launcher icon), once the
 * launcher has started its entry; looked up by LaunchRouter through the framework.
 */
public abstract class RouterService extends ExternalService {

    public abstract void callback(Context context, Uri uri);
}
