package com.ali.money.shield.mssdk.service;

import android.content.Context;

import com.ali.money.shield.mssdk.api.Location;
import com.ali.money.shield.mssdk.api.LocationCallback;
import com.ali.money.shield.mssdk.util.SdkUtils;

import java.util.List;

/**
 * Sends the URL report once a location is available; failure or a null location falls back to
 * "0,0,0,0".
 */
class SmsCloudLocationCallback implements LocationCallback {
    final SmsIntentService service;
    final Context context;
    final List list;

    SmsCloudLocationCallback(SmsIntentService service, Context context,
            List list) {
        this.service = service;
        this.context = context;
        this.list = list;
    }

    @Override
    public void onFailed(int arg0) {
        // List goes in the fourth argument, the URL report slot; the third stays null.
        SdkUtils.sendReport(this.context, "0,0,0,0",
                null, this.list);
    }

    @Override
    public void onLocation(Location loc) {
        String locationInfo = "0,0,0,0";
        if (loc != null) {
            // Location string is latitude,longitude,time,street, the same as in the local
            // callback.
            locationInfo = String
                    .format("%s,%s,%s,%s",
                            loc.getLatitude(), loc.getLongitude(),
                            loc.getTime(), loc.getStreet());
        }
        SdkUtils.sendReport(this.context, locationInfo, null,
                this.list);
    }
}
