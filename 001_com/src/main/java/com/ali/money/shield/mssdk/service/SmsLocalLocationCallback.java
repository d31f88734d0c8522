package com.ali.money.shield.mssdk.service;

import android.content.Context;

import com.ali.money.shield.mssdk.api.Location;
import com.ali.money.shield.mssdk.api.LocationCallback;
import com.ali.money.shield.mssdk.util.SdkUtils;

import java.util.List;

/**
 * Sends the local report once a location is available; failure or a null location falls back to
 * "0,0,0,0".
 */
class SmsLocalLocationCallback implements LocationCallback {
    final SmsIntentService service;
    final Context context;
    final List list;

    SmsLocalLocationCallback(SmsIntentService service, Context context,
            List list) {
        this.service = service;
        this.context = context;
        this.list = list;
    }

    @Override
    public void onFailed(int arg0) {
        // List goes in the third argument, the local report slot.
        SdkUtils.sendReport(this.context, "0,0,0,0", this.list,
                null);
    }

    @Override
    public void onLocation(Location loc) {
        String locationInfo = "0,0,0,0";
        if (loc != null) {
            // Location string is latitude,longitude,time,street.
            locationInfo = String.format("%s,%s,%s,%s",
                    loc.getLatitude(),
                    loc.getLongitude(), loc.getTime(),
                    loc.getStreet());
        }
        SdkUtils.sendReport(this.context, locationInfo,
                this.list, null);
    }
}
