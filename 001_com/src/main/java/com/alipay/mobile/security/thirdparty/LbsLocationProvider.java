/*
 * Supplies locations to the security SDK. It forwards each request to the app's location manager,
 * wrapped in an adapter that converts the result into the SDK's callback form.
 */
package com.alipay.mobile.security.thirdparty;

import android.content.Context;

import com.ali.money.shield.mssdk.api.LocationCallback;
import com.ali.money.shield.mssdk.api.LocationProvider;
import com.alipay.mobile.common.lbs.LBSLocationManagerProxy;
import com.alipay.mobile.framework.app.ui.ActivityHelper;

final class LbsLocationProvider implements LocationProvider {

    public final void requestLocationUpdates(Context context, LocationCallback callback) {
        if (callback == null)
            return;
        // While the app runs in the background, no location is requested and the callback fails at
        // once with code 0.
        if (ActivityHelper.isBackgroundRunning()) {
            callback.onFailed(0);
            return;
        }
        LBSLocationManagerProxy.getInstance().requestLocationUpdates(context,
                new LocationCallbackAdapter(this, callback));
    }
}
