package com.ali.money.shield.mssdk.api;

import android.content.Context;

/**
 * Supplied by the host app to locate the device for SMS reports.
 */
public interface LocationProvider {
    void requestLocationUpdates(Context context, LocationCallback callback);
}
