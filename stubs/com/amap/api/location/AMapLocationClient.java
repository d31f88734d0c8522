// Stands in for the map vendor's location client (outside SDK, not served): the last known fix is
// the newest one the platform LocationManager holds for any enabled provider.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {

    private final Context context;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public AMapLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new AMapLocation(best);
    }

    public void onDestroy() {
    }
}
