/*
 * Bridges location-manager events to the SDK callback. A failure passes through with its error
 * type unchanged, and an update is copied field by field into the SDK's Location type.
 */
package com.alipay.mobile.security.thirdparty;

import com.ali.money.shield.mssdk.api.Location;
import com.ali.money.shield.mssdk.api.LocationCallback;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;

final class LocationCallbackAdapter implements LBSLocationListener {
    
    final LbsLocationProvider provider;

    final LocationCallback callback;

    LocationCallbackAdapter(LbsLocationProvider provider, LocationCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    public final void onLocationFailed(int errType) {
        callback.onFailed(errType);
    }

    public final void onLocationUpdate(LBSLocation lbsLocation) {
        // A null update is reported as failure code 0, the same code the provider uses for
        // background requests.
        if (lbsLocation == null) {
            callback.onFailed(0);
            return;
        }
        Location location = new Location();
        // Numbers become strings through String.valueOf, so a latitude of 30.5 is sent as "30.5".
        // The street is copied as it is.
        location.setLatitude(String.valueOf(lbsLocation.getLatitude()));
        location.setLongitude(String.valueOf(lbsLocation.getLongitude()));
        location.setTime(String.valueOf(lbsLocation.getLocalTime()));
        location.setStreet(lbsLocation.getStreet());
        callback.onLocation(location);
    }
}
